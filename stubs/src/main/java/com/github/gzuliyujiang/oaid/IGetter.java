/* Stand-in for Android-OAID (com.github.gzuliyujiang.oaid), which is not served: the callback of DeviceID.getOAID. */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
