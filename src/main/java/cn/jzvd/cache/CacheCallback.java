package cn.jzvd.cache;

/**
 * 封装外层多种逻辑
 */
public interface CacheCallback {
    /**
     * 判断是否需要缓存
     *
     * @param url      当前视频地址
     * @param position 当前数据位置
     * @return 是否需要缓存
     */
    boolean shouldCache(String url, int position);

    /**
     * 获取缓存key
     * @param url url
     * @return cacheKey
     */
    String resolveCacheKey(String url);

    /**
     * 错误
     *
     * @param exception exception
     */
    void onError(Throwable exception);
}
