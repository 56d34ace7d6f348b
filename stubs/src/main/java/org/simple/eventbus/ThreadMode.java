/* Replacement for AndroidEventBus (org.simple.eventbus), which is not served: the thread a subscriber runs on. */
package org.simple.eventbus;

public enum ThreadMode {
    /** On the Android main thread. */
    MAIN,
    /** On the thread that posts. */
    POST,
    /** On a background thread. */
    ASYNC
}
