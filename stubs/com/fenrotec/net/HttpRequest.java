/** Stand-in for the QuickGame channel SDK's HttpRequest: a request (url, form parameters, method) and its answer, sent by DataManager.requestHttp. */
package com.fenrotec.net;

public abstract class HttpRequest<T> {
    private String url = "";
    private String parameter = "";
    private boolean post = false;

    public abstract void onSuccess(T data);

    public abstract void onFailed(int code, String msg);

    /** Adds url-encoded parameters ("k=v&k2=v2"), as QGParameter.create makes them. */
    public HttpRequest<T> addParameter(String encodedParams) {
        if (parameter.length() > 0 && encodedParams.length() > 0) {
            parameter += "&";
        }
        parameter += encodedParams;
        return this;
    }

    public HttpRequest<T> post() {
        this.post = true;
        return this;
    }

    public HttpRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getParameter() {
        return parameter;
    }

    public boolean isPost() {
        return post;
    }
}
