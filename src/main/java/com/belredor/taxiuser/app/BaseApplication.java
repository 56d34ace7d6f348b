/*
 * Lets subclasses run setup as soon as the base context exists, before onCreate.
 */
package com.belredor.taxiuser.app;

import android.app.Application;
import android.content.Context;

/**
 * Base of the application: hands the base context to onBaseContextAttached while it is attached,
 * before onCreate.
 */
public class BaseApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super, so getBaseContext already returns base inside the hook.
        onBaseContextAttached(base);
    }

    public void onBaseContextAttached(Context base) {
    }
}
