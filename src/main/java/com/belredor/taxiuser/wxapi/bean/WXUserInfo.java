/*
 * Maps only openid; fastjson skips the other profile keys, and WXEntryActivity treats a null
 * openid as a failed reply.
 */
package com.belredor.taxiuser.wxapi.bean;

/**
 * The WeChat profile (sns/userinfo reply) as far as the app reads it.
 */
public class WXUserInfo {
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
