/*
 * Holds where a CDN probe connects: the Builder takes a URL and fills host and port, and ip stays
 * null until setIp is called after resolution.
 */
package cn.galbelor.zuiyouLite.util.cndprobe.bean;

import android.net.Uri;

/**
 * Target of a CDN probe: host and port taken from the URL, and the IP the host resolved to (set
 * once resolved).
 */
public class CNDConfig {

    /**
     * Null when the URL has no host part.
     */
    public String host;
    public String ip;
    public int port;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public static class Builder {

        private String url;

        public Builder address(String url) {
            this.url = url;
            return this;
        }

        /**
         * The port is the URL's own, else 443 for https and 80 otherwise.
         */
        public CNDConfig build() {
            CNDConfig config = new CNDConfig();
            Uri uri = Uri.parse(url);
            config.host = uri.getHost();
            config.port = uri.getPort() > 0 ? uri.getPort() : ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
            return config;
        }
    }
}
