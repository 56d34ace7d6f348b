/*
 * Downloads a URL into a target file, reporting to the agent.
 */
package com.belredor.taxiuser.widget.update;

import java.io.File;

public interface IUpdateDownloader {
    void download(IDownloadAgent agent, String url, File target);
}
