// Stand-in for okhttputils' StringCallback: receives the body text of a request, or the reason it
// failed. Exactly one of the two is called, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** A failed request: no answer, a non-2xx status, a bad URL or an unreadable file. */
    public abstract void onError(Call call, Exception e);

    /** The body of a 2xx answer. */
    public abstract void onResponse(String response);
}
