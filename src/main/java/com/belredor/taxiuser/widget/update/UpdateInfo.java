/*
 * A plain holder whose public fields start as false, 0 or null until something sets them; it does
 * no checking of its own.
 */
package com.belredor.taxiuser.widget.update;

/**
 * What an IUpdateParser makes of the server's version reply.
 */
public class UpdateInfo {
    public boolean hasUpdate = false;
    public boolean isSilent = false;
    public boolean isForce = false;
    public boolean isIgnorable = false;
    public int versionCode;
    public String versionName;
    public String updateContent;
    public String url;
    public String md5;
    public long size;
}
