package cn.galbelor.zuiyouLite.upload;

/**
 * 图片上传时按MD5查询的记录
 */
public class UploadRecord {

    /**
     * 本地图片的完整路径
     */
    public String path;

    /**
     * 图片的大小
     */
    public long size;

    /**
     * 图片的md5值
     */
    public String md5;

    /**
     * 图片上传后的key值
     */
    public String key;

    /**
     * 缩略图，上传后的完整地址
     * */
    public String thumbUrl;

    /**
     * 上传的文件的类型
     * */
    public int type;

    /**
     * 上传状态
     */
    public int status;
}
