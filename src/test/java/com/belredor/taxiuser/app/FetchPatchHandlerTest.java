/*
 * Checks FetchPatchHandler's polling with the main looper under Robolectric's control. A call with
 * 3 hours sets TinkerPatch's fetch interval to 3 and fetches once as soon as the looper idles. The
 * next fetch comes only after the interval plus ten minutes. The count is taken relative to its
 * value before the call, since earlier fetches may already have been counted.
 */
package com.belredor.taxiuser.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tinkerpatch.sdk.TinkerPatch;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hot-patch poll: one fetch at once, the next after the interval plus ten minutes. */
@RunWith(RobolectricTestRunner.class)
public class FetchPatchHandlerTest {

    @Test
    public void fetchesAtOnceThenEveryIntervalPlusTenMinutes() {
        int before = TinkerPatch.with().getFetchCount();
        new FetchPatchHandler().fetchPatchWithInterval(3);
        // Idling runs the immediate fetch posted by the call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, TinkerPatch.with().getFetchIntervalHours());
        assertEquals(before + 1, TinkerPatch.with().getFetchCount());
        // At 3 hours 9 minutes no second fetch has happened; one more minute reaches 3 hours 10
        // minutes, where the second fetch fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3).plusMinutes(9));
        assertEquals(before + 1, TinkerPatch.with().getFetchCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(before + 2, TinkerPatch.with().getFetchCount());
    }
}
