// Stand-in for okhttputils' OkHttpUtils (com.zhy.http.okhttp): the entry point of the GET and
// POST builders. The requests themselves are made by OkHttp 3 (see builder/RequestCall).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
