/*
 * Robolectric tests of three util helpers. The first checks NoDoubleClickListener's click
 * throttle. The second checks PinyinUtils.getFirstLetter used as a sort key for city names. The
 * third checks that DeviceUuidFactory gives the same id across app starts, imitated by clearing
 * its static uuid field by reflection between calls.
 */
package util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/** The rules of the util classes that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void aQuickSecondClickIsDropped() throws InterruptedException {
        int[] clicks = {0};
        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                clicks[0]++;
            }
        };
        View button = new View(RuntimeEnvironment.getApplication());
        listener.onClick(button);
        // The second click comes well inside MIN_CLICK_DELAY_TIME, so only the first reaches
        // onNoDoubleClick.
        listener.onClick(button);
        assertEquals(1, clicks[0]);
        // Waiting 100 ms past the delay makes the third click count.
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100);
        listener.onClick(button);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void cityNamesSortByTheLetterOfTheirReading() {
        List<String> cities = new ArrayList<>(Arrays.asList("西宁", "重庆", "北京", "厦门", "长沙", "Lhasa", ""));
        cities.sort(Comparator.comparing(PinyinUtils::getFirstLetter));
        // Keys: "" gives "#", which sorts below any letter; then 北京 B, 重庆 C (chong), 长沙 C (chang),
        // Lhasa L, 西宁 X, 厦门 X. List.sort is stable, so equal keys keep their input order: 重庆
        // before 长沙 and 西宁 before 厦门.
        assertEquals(Arrays.asList("", "北京", "重庆", "长沙", "Lhasa", "西宁", "厦门"), cities);
        assertEquals("#", PinyinUtils.getFirstLetter(""));
    }

    @Test
    public void theDeviceIdStaysTheSameAcrossStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null); // a random id then
        // uuid is static, so left set it would carry the first id into the second factory and the
        // test would pass without reading anything the first call stored.
        Field kept = DeviceUuidFactory.class.getDeclaredField("uuid");
        kept.setAccessible(true);
        kept.set(null, null); // each start of the app begins with nothing kept in memory
        UUID first = new DeviceUuidFactory(context).getDeviceUuid();
        kept.set(null, null);
        assertEquals(first, new DeviceUuidFactory(context).getDeviceUuid());
    }
}
