package com.alibaba.sdk.android.vod.upload.session;

/**
 * Stand-in for the Aliyun VOD upload SDK's HTTP settings (VodHttpClientConfig): retries and timeouts
 * handed to the OSS client.
 */
public class VodHttpClientConfig {
    private int maxRetryCount = 2;
    private int connectionTimeout = 15000;
    private int socketTimeout = 15000;

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public static class Builder {
        private final VodHttpClientConfig config = new VodHttpClientConfig();

        public Builder setMaxRetryCount(int count) {
            config.maxRetryCount = count;
            return this;
        }

        public Builder setConnectionTimeout(int ms) {
            config.connectionTimeout = ms;
            return this;
        }

        public Builder setSocketTimeout(int ms) {
            config.socketTimeout = ms;
            return this;
        }

        /**
         * build returns the builder's own object, so later setter calls still change it.
         */
        public VodHttpClientConfig build() {
            return config;
        }
    }
}
