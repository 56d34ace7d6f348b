/*
 * Download callbacks that also expose update info and accept errors.
 */
package com.belredor.taxiuser.widget.update;

public interface IDownloadAgent extends OnDownloadListener {

    UpdateInfo getInfo();

    void setError(UpdateError error);
}
