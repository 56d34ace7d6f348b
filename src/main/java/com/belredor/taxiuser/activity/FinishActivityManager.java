package com.belredor.taxiuser.activity;

/**
 * Held by MoreIncoiceInfoActivity; it has no members in use.
 */
public class FinishActivityManager {
}
