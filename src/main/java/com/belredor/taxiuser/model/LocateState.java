/*
 * Int constants for location-lookup outcomes, plus a State annotation with source retention, so it
 * is dropped after compilation.
 */
package com.belredor.taxiuser.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LocateState {
    public static final int SUCCESS = 132;
    public static final int LOCATING = 123;
    public static final int FAILURE = 321;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }
}
