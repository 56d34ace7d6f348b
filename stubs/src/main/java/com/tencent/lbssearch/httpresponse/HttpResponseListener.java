/* Replacement for the Tencent location search SDK (com.tencent.lbssearch), which is not served: the listener of a search; it is called on the main thread. */
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> {
    void onSuccess(int statusCode, T object);

    void onFailure(int statusCode, String responseString, Throwable throwable);
}
