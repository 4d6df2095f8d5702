/** Stand-in for the jkhttp library's HttpClient: holds the timeouts and makes calls. */
package com.sylaro.lib.jkhttp;

public class HttpClient {
    final int connectTimeout;
    final int readTimeout;

    private HttpClient(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    public static class Builder {
        private int connectTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;

        public Builder connectTimeout(int ms) {
            this.connectTimeout = ms;
            return this;
        }

        public Builder readTimeout(int ms) {
            this.readTimeout = ms;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
