/*
 * Models one post as parsed from JSON and exposed through PostInfo, and derives display and
 * download decisions from its media. localPostType classifies a post by its single image and the
 * video map, and canDownload and isOneVideoType build on that code. getVideoPlayMapUrls turns the
 * matching video's sources into an ordered map of one default URL and spare URLs. It caches the
 * map in videoPlayUrls along with whether https copies were added, and rebuilds it when the
 * forced-https setting no longer matches. Equality and hashing use postId alone, and the update
 * methods change counters in place after user actions.
 */
package cn.galbelor.zuiyouLite.data.post;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.ConfigManager;
import cn.galbelor.zuiyouLite.data.LocationCityWideBean;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.media.AudioBean;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.google.gson.annotations.SerializedName;
import com.solvevio.json.JsonHelper;
import com.solvevio.network.receiver.NetworkMonitor;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PostDataBean implements PostInfo, Serializable {

    /**
     * 删除标记
     */
    @SerializedName("del_flag")
    public int delFlag;
    /**
     * The post id is accepted under either "id" or "_id".
     */
    @SerializedName(value = "id", alternate = {"_id"})
    public long postId;

    @SerializedName("otid")
    public long oldTopicId;

    /**
     * 被赞数量
     */
    @SerializedName("up")
    public int upCount;

    /**
     * 被踩数量
     */
    @SerializedName("down")
    public int downCount;

    @SerializedName("liken")
    public int liken;
    /**
     * 评论数
     */
    @SerializedName("reviews")
    public int commentCount;
    /**
     * 分享数
     */
    @SerializedName("share")
    public int shareCount;
    @SerializedName("counts")
    public PostShareCountData shareCounts;
    /**
     * 是否已赞，取值见 PostLikeType
     */
    @SerializedName("liked")
    public int isLiked;

    /**
     * 状态
     */
    @SerializedName("status")
    public int status;

    /**
     * 帖子类型
     */
    @SerializedName("type")
    public int postType;

    @SerializedName("c_type")
    public int c_type;

    /**
     * 创建时间
     */
    @SerializedName("ct")
    public long createTime;

    /**
     * 视频的json map
     */
    @SerializedName("videos")
    public Map<String, ServerVideoBean> videoJsons;

    @SerializedName("imgs")
    public List<ServerImageBean> images;

    /**
     * 正文
     */
    @SerializedName("content")
    public String content;

    /**
     * 音频对象
     */
    @SerializedName("audio")
    public AudioBean audioBean;

    /**
     * 我的评论
     */
    @SerializedName("my_reviews")
    public List<CommentBean> myReviews;

    /**
     * 用户
     */
    @SerializedName("member")
    public MemberInfoBean member;

    /**
     * webpage
     */
    @SerializedName("webpage")
    public WebPageBean webPage;

    /**
     * 评论
     */
    @SerializedName("god_reviews")
    public List<CommentBean> godReviews;

    @SerializedName("god_review")
    public CommentBean godReview;

    @SerializedName("favored")
    public int favored;
    /**
     * 是否热门
     */
    @SerializedName("is_hot")
    public int isHot;

    @SerializedName("gray")
    public int gray;

    @SerializedName("topic")
    public TopicInfoBean topic;
    /**
     * 地理位置信息
     */
    @SerializedName("lbs")
    public LocationCityWideBean locationCityWideBean;

    /**
     * 一键三连信息
     */
    @SerializedName("digg_detail")
    public PostExpressBean postExpressBean;

    public boolean hasUpdate = false;
    public boolean hasReport = false;
    /**
     * transient keeps this flag out of Java serialization, so a deserialized post has it false.
     */
    public transient boolean hasLastShareIcon;

    @Override
    public int localPostType() {
        // A post without exactly one image keeps code 1. With one image, the code is 11 when the
        // image is a video and videoJsons holds a key equal to the image id as a string. Otherwise
        // it is 14 for a gif-mp4 image, 13 for a gif and 12 for anything else. Example: image id
        // 42 flagged as video, with no key "42" in videoJsons, falls through to the gif checks.
        int localPostType = 1;
        if (this.images != null && this.images.size() == 1) {
            if (images.get(0).imageIsVideo() && videoJsons != null && videoJsons.size() > 0
                    && videoJsons.containsKey(images.get(0).id + "")) { //视频类型
                localPostType = 11;
            } else if (images.get(0).imageIsGifMp4()) {
                localPostType = 14;
            } else if (images.get(0).imageIsGif()) { //Gif类型
                localPostType = 13;
            } else {
                localPostType = 12;
            }
        }

        return localPostType;
    }

    @Override
    public long getId() {
        return postId;
    }

    @Override
    public long getMemberId() {
        // Reads member.id directly and expects member to be non-null.
        return member.id;
    }

    @Override
    public long getTopicId() {
        // A post without a topic reports topic id 0.
        return topic == null ? 0 : topic.topicID;
    }

    @Override
    public void updateShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    @Override
    public void updateFollowStatus(int followStatus) {
        // Writes into the member object, so every other holder of that same MemberInfoBean sees
        // the new status.
        member.followStatus = followStatus;
    }

    @Override
    public void updateReviewCount(int reviewCount) {
        commentCount = reviewCount;
    }

    @Override
    public void updateLikeStatus(int likeCount, int downCount, int isLiked, int expressType, int expressFlag) {
        // The like and dislike counts and the like state are overwritten outright. The express
        // count only moves by one, up for ADD and down for REDUCE, and only when postExpressBean
        // exists. Any other flag leaves it unchanged.
        upCount = likeCount;
        this.downCount = downCount;
        this.isLiked = isLiked;
        if (postExpressBean != null) {
            switch (expressFlag) {
                case PostExpressBean.ExpressCountFlag.ADD:
                    postExpressBean.count++;
                    break;
                case PostExpressBean.ExpressCountFlag.REDUCE:
                    postExpressBean.count--;
                    break;
                case PostExpressBean.ExpressCountFlag.DEFAULT:
                default:
                    break;
            }
        }
    }

    @Override
    public JSONObject toJsonObject() {
        return JsonHelper.toJsonObject(this);
    }

    @Override
    public boolean equals(Object obj) {
        // The double negation reduces to an instanceof check, so two posts are equal when both are
        // PostDataBean with the same postId.
        return !(!(obj instanceof PostDataBean)) && this.postId == ((PostDataBean) obj).postId;
    }

    @Override
    public int hashCode() {
        // Same folding as Long.hashCode, consistent with equals.
        return (int) (postId ^ (postId >>> 32));
    }

    public static PostDataBean getPostDataBeanFromJson(String json) {
        // Null or empty text gives null without calling the parser.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JsonHelper.fromJson(json, PostDataBean.class);
        }
    }

    /**
     * 判断帖子是否可下载
     *
     * @return
     */
    public boolean canDownload() {
        // Only single-image posts of code 12 (plain image) or 11 (video with a matching entry) are
        // downloadable. Gifs, gif-mp4s and posts with zero or several images are not.
        int postType = localPostType();

        return postType == 12 || postType == 11;
    }


    /**
     * 判断帖子是否为视频真实本地类型post
     *
     * @return true :是. false : 不是
     */
    public boolean isOneVideoType() {
        return localPostType() == 11;
    }

    public boolean isVideoPost() {
        // True whenever the video map is non-empty, even when localPostType is not 11.
        return (this.videoJsons != null && videoJsons.size() > 0);
    }

    public boolean hasMedias() {
        return CollectionUtils.isNotEmpty(videoJsons) || CollectionUtils.isNotEmpty(images);
    }


    public ServerVideoBean getDownloadServerVideoBean() {

        // Returns the first entry in the map's iteration order, or null when there are no videos.
        if (videoJsons == null || videoJsons.isEmpty()) {
            return null;
        }
        Map.Entry<String, ServerVideoBean> entry = videoJsons.entrySet().iterator().next();
        return entry.getValue();
    }

    public ServerImageBean getDownloadServerImageBean() {
        // The first image, or null when the list is null or empty.
        return (images == null || images.isEmpty()) ? null : images.get(0);
    }

    /**
     * Cache filled by getVideoPlayMapUrls and dropped when the forced-https setting changes.
     */
    public LinkedHashMap videoPlayUrls = null;
    //是否追加过 https 播放地址，用于和当前 https 开关对比
    private boolean videoAddUrls = false;

    public LinkedHashMap getVideoPlayMapUrls() {

        //https开关是否打开。
        boolean appConfigVideoHttps = ConfigManager.getInstance().isVideoHttpsForced();
        //当前的url和当前的开关是否不相同，则重新加载一次
        if (videoPlayUrls != null) {
            // The cache is reused only when the current forced-https setting equals videoAddUrls.
            // Otherwise it is emptied and dropped so the code below builds a fresh map.
            if ((appConfigVideoHttps && videoAddUrls) || (!appConfigVideoHttps && !videoAddUrls)) {
                return videoPlayUrls;
            } else {
                videoPlayUrls.clear();
                videoPlayUrls = null;
            }
        }

        // A map is built only for a video post whose first image is a video and whose id, as a
        // string, keys an entry in videoJsons. Every other case returns null.
        if (!isVideoPost() || images == null || images.isEmpty()) {
            return null;
        }
        ServerImageBean bean = images.get(0);
        if (!bean.imageIsVideo()) {
            return null;
        }

        ServerVideoBean videoBean = videoJsons.get(String.valueOf(bean.id));
        if (videoBean == null) {
            return null;
        }
        // LinkedHashSet keeps insertion order and drops duplicates, so a URL that appears in a
        // source and again as originUrl is listed once, at its first position.
        LinkedHashSet<String> urls = new LinkedHashSet<>();
        //360 540
        try {
            if (videoBean.sources != null && videoBean.sources.size() > 0) {
                ServerVideoBean.VideoSource source360 = null;
                ServerVideoBean.VideoSource source540 = null;
                // Remembers the last source of size 360 and the last of size 540 that have at
                // least one URL.
                for (ServerVideoBean.VideoSource videoSource : videoBean.sources) {
                    if (videoSource == null || videoSource.urls == null || videoSource.urls.size() == 0)
                        continue;
                    if (videoSource.size == 360)
                        source360 = videoSource;
                    if (videoSource.size == 540)
                        source540 = videoSource;
                }
                // On Wi-Fi, or when no 360 source exists, the 540 source is used instead, and it
                // may itself be null. Example: on mobile data with both sizes present the 360 URLs
                // come first, while on Wi-Fi the 540 URLs do.
                if (NetworkMonitor.isWifi() || source360 == null) {
                    source360 = source540;
                }
                if (source360 != null) {

                    for (ServerVideoBean.VideoUrl tempUrl : source360.urls) {
                        if (tempUrl == null || TextUtils.isEmpty(tempUrl.url)) continue;
                        urls.add(tempUrl.url);
                    }
                }

                // If the chosen source gave nothing, the code falls back to every URL of every
                // non-empty source, in list order.
                if (urls.isEmpty()) {
                    for (ServerVideoBean.VideoSource videoSource : videoBean.sources) {
                        if (videoSource == null || videoSource.urls == null || videoSource.urls.size() == 0)
                            continue;
                        for (ServerVideoBean.VideoUrl tempUrl : videoSource.urls) {
                            if (tempUrl == null || TextUtils.isEmpty(tempUrl.url)) continue;
                            urls.add(tempUrl.url);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception here is only logged. URLs collected before it are kept, and the extra
            // fields below are still added.
            e.printStackTrace();
        }
        // originUrl, urlExt and urlsrc are appended after the source URLs, skipping empty ones and
        // any already present.
        if (!TextUtils.isEmpty(videoBean.originUrl))
            urls.add(videoBean.originUrl);
        if (!TextUtils.isEmpty(videoBean.urlExt))
            urls.add(videoBean.urlExt);
        if (!TextUtils.isEmpty(videoBean.urlsrc))
            urls.add(videoBean.urlsrc);

        videoPlayUrls = new LinkedHashMap();

        int i = 0;
        Iterator<String> iterator = urls.iterator();
        // The setting is read again here, so the map's layout follows its value at build time.
        boolean appConfigVideoHttps2 = ConfigManager.getInstance().isVideoHttpsForced();
        while (iterator.hasNext()) {
            String tempUrl = iterator.next();
            if (i != 0) {
                if (appConfigVideoHttps2) {
                    videoPlayUrls.put("URL_KEY_SPARE_" + (i * 2), tempUrl);
                    // A URL that already contains "https" is stored unchanged in its odd slot.
                    // Otherwise replace turns every "http" in the string into "https", and
                    // videoAddUrls becomes true.
                    if (!TextUtils.isEmpty(tempUrl) && !tempUrl.contains("https")) {
                        videoAddUrls = true;
                        videoPlayUrls.put("URL_KEY_SPARE_" + (i * 2 + 1), tempUrl.replace("http", "https"));
                    } else {
                        videoPlayUrls.put("URL_KEY_SPARE_" + (i * 2 + 1), tempUrl);
                    }
                } else {
                    videoPlayUrls.put("URL_KEY_SPARE_" + i, tempUrl);
                }
            } else { //0开始是默认的播放源
                if (appConfigVideoHttps2) {
                    videoPlayUrls.put("URL_KEY_DEFAULT", tempUrl);
                    if (!TextUtils.isEmpty(tempUrl) && !tempUrl.contains("https")) {
                        videoAddUrls = true;
                        videoPlayUrls.put("URL_KEY_SPARE_" + (i * 2 + 1), tempUrl.replace("http", "https"));
                    } else {
                        videoPlayUrls.put("URL_KEY_SPARE_" + (i * 2 + 1), tempUrl);
                    }
                } else {
                    videoPlayUrls.put("URL_KEY_DEFAULT", tempUrl);
                }
            }
            i++;
        }
        return videoPlayUrls;
    }

    private void mayUseHttps(LinkedHashMap urlMap) {
        if (CollectionUtils.isEmpty(urlMap)) {
            return;
        }

        LinkedList<String> linkedList = new LinkedList();


        //app config 是否强制使用https
        boolean appConfigVideoHttps2 = ConfigManager.getInstance().isVideoHttpsForced();

        if (appConfigVideoHttps2) {
            for (Object entry : urlMap.entrySet()) {
                String url = (String) ((Map.Entry) entry).getValue();
                if (!TextUtils.isEmpty(url) && url.contains("https")) {
                    return;
                }
            }
        }
    }


    //视频是否已下载到本地
    public boolean isVideoDownloaded() {
        // Only checks whether a file exists at the download path plus the first video's thumbId
        // plus ".mp4".
        if (isVideoPost()) {
            String settingFilepath = AppStore.getDownloadPath()
                    + getDownloadServerVideoBean().thumbId + ".mp4";


            File file = new File(settingFilepath);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    public String getDownloadedFilePath() {
        // Builds the same path as isVideoDownloaded, whether or not the file exists, and returns
        // an empty string for posts without videos.
        if (isVideoPost()) {
            return AppStore.getDownloadPath()
                    + getDownloadServerVideoBean().thumbId + ".mp4";

        } else {
            return "";
        }
    }

    public static boolean isExpressState(@PostLikeType int flag) {
        // The express states are LAUGH, ENERGY and LIKE. LIKE_COMMON (1) counts as a like but not
        // as an express.
        return flag == PostLikeType.ENERGY || flag == PostLikeType.LAUGH || flag == PostLikeType.LIKE;
    }

    public static boolean isLikedState(@PostLikeType int flag) {
        // Every value other than DEFAULT (0) and NOT_LIKE (-1) counts as liked, including
        // LIKE_COMMON.
        return flag != PostLikeType.DEFAULT && flag != PostLikeType.NOT_LIKE;
    }
}
