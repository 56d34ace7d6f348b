/*
 * Stand-in for TinkerPatch (com.tinkerpatch.sdk), which is not served: there is no patch server here, so a fetch
 * finds no patch. It keeps the interval and counts the fetch requests.
 */
package com.tinkerpatch.sdk;

public class TinkerPatch {
    private static final TinkerPatch INSTANCE = new TinkerPatch();
    private int fetchIntervalHours;
    private int fetchCount;

    public static TinkerPatch with() {
        return INSTANCE;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        fetchIntervalHours = hours;
        return this;
    }

    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        fetchCount++;
        return this;
    }

    public int getFetchIntervalHours() {
        return fetchIntervalHours;
    }

    public int getFetchCount() {
        return fetchCount;
    }
}
