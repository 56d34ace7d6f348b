/*
 * Download lifecycle callbacks: start, progress value, and finish.
 */
package com.belredor.taxiuser.widget.update;

public interface OnDownloadListener {
    void onStart();

    void onProgress(int progress);

    void onFinish();
}
