/** Stand-in for the jkhttp library's Request: url, parameters and method (GET by default). */
package com.sylaro.lib.jkhttp;

public class Request {
    final String url;
    final Parameter parameter;
    final boolean post;

    private Request(Builder builder) {
        this.url = builder.url;
        this.parameter = builder.parameter;
        this.post = builder.post;
    }

    public static class Builder {
        private String url;
        private Parameter parameter;
        private boolean post = false;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder parameter(Parameter parameter) {
            this.parameter = parameter;
            return this;
        }

        public Builder post() {
            this.post = true;
            return this;
        }

        public Builder get() {
            this.post = false;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
