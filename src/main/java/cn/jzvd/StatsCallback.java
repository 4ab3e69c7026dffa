package cn.jzvd;

/**
 * Receives network statistics from StatsHttpDataSource: request outcome, bytes read, read start
 * and close.
 */
public interface StatsCallback {
    void reportEnd();

    void reportBytes(int length);

    void reportStart(long position);

    void reportRequest(String url, int status, int cost,  String mime);
}
