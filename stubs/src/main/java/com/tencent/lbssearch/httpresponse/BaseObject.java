/* Replacement for the Tencent location search SDK (com.tencent.lbssearch), which is not served: what every search result carries. */
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;
}
