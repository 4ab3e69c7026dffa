package cn.jzvd;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Predicate;

/**
 * DefaultHttpDataSource that reports requests, bytes read and closes to StatsReporter.
 */
public class StatsHttpDataSource extends DefaultHttpDataSource {

    public StatsHttpDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, RequestProperties defaultRequestProperties) {
        super(userAgent, contentTypePredicate, listener, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        long startTime = System.currentTimeMillis();
        try {
            long length = super.open(dataSpec);
            StatsReporter.getInstance().reportRequest(dataSpec.uri.toString(),200,(int)(System.currentTimeMillis()-startTime),"");
            return length;
        }catch (HttpDataSourceException e){
            // The status code stays 0 unless the server answered with an invalid response code.
            // The exception is rethrown after reporting.
            String msg ;
            int code = 0;
            if(e instanceof InvalidResponseCodeException){
                code = ((InvalidResponseCodeException)e).responseCode;
                msg = e.getMessage();

            }else {
                msg = e.getMessage();
            }
            StatsReporter.getInstance().reportRequest(dataSpec.uri.toString(),code,(int)(System.currentTimeMillis()-startTime),msg);
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            int r = super.read(buffer, offset, readLength);
            // r can be negative at end of input. reportBytes leaves the total unchanged for
            // non-positive counts but still forwards the raw value.
            StatsReporter.getInstance().reportBytes(r);
            StatsReporter.getInstance().reportStart(offset);
            return r;
        }catch (HttpDataSourceException e){
            throw e;
        }
    }

    @Override
    public void close() throws HttpDataSourceException {
        super.close();
        // Reported only after super.close returns; if close throws, no end is reported.
        StatsReporter.getInstance().reportEnd();
    }
}
