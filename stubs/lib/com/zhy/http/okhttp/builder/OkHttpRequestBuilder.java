// Stand-in for okhttputils' request builders: what the GET and POST builders share, the URL and
// the headers, which may be given in either order.
package com.zhy.http.okhttp.builder;

import java.util.ArrayList;
import java.util.List;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    String url;
    final List<String[]> headers = new ArrayList<>();

    public T url(String url) {
        this.url = url;
        return self();
    }

    /** A header whose value is null (e.g. no token before login) is left out of the request. */
    public T addHeader(String name, String value) {
        headers.add(new String[]{name, value});
        return self();
    }

    public abstract RequestCall build();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
