// Stand-in for the Tencent location search SDK's HttpResponseListener: the answer to a search,
// given on the main thread.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {

    void onSuccess(int status, BaseObject result);

    void onFailure(int status, String message, Throwable error);
}
