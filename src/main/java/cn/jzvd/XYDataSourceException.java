package cn.jzvd;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

/**
 * HTTP data source exception with the same constructors as its parent, plus one that rewraps an
 * existing exception.
 */
public class XYDataSourceException extends HttpDataSource.HttpDataSourceException {

    public XYDataSourceException(DataSpec dataSpec, int type) {
        super(dataSpec, type);
    }

    public XYDataSourceException(String message, DataSpec dataSpec, int type) {
        super(message, dataSpec, type);
    }

    public XYDataSourceException(IOException cause, DataSpec dataSpec, int type) {
        super(cause, dataSpec, type);
    }

    public XYDataSourceException(String message, IOException cause, DataSpec dataSpec, int type) {
        super(message, cause, dataSpec, type);
    }

    /**
     * Copies the message, data spec and type. The cause is wrapped in a new IOException, so the
     * passed exception itself is not kept.
     */
    public  XYDataSourceException (HttpDataSource.HttpDataSourceException e ) {
        super(e.getMessage(),new IOException(e.getCause()),e.dataSpec,e.type);
    }
}
