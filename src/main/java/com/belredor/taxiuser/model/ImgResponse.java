/*
 * Upload reply holding code, msg and imgUrl as public fields. success() is true only when imgUrl
 * is non-null and non-empty, whatever code and msg say.
 */
package com.belredor.taxiuser.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ImgResponse<T> implements Serializable {
    private static final long serialVersionUID = 8089066602077901510L;

    public String code;

    public String msg;

    public String imgUrl;

    public boolean success() {
        return !TextUtils.isEmpty(imgUrl);
    }

    @Override
    public String toString() {
        return "BaseRespose{"
                + "code='" + code + '\''
                + ", msg='" + msg + '\''
                + ", imgUrl=" + imgUrl
                + '}';
    }
}
