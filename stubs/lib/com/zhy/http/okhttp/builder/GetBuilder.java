// Stand-in for okhttputils' GetBuilder: a GET of the URL as the caller built it.
package com.zhy.http.okhttp.builder;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(url, headers, null, null);
    }
}
