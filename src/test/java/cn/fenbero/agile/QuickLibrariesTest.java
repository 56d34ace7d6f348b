/*
 * Robolectric tests that drive the helper libraries through their public entry points. One test
 * writes and reads key-value data in the default store, an account store and a named store, and
 * checks that they stay apart and can be cleared. Another runs tasks on the single, IO, CPU and
 * main pools, including a delayed task that is cancelled before it fires. The last two show and
 * dismiss a dialog fragment inside a real activity, and collect device info twice to check that it
 * is kept.
 */
package cn.fenbero.agile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.fenbero.agile.lib_device.QuickDeviceBean;
import cn.fenbero.agile.lib_device.QuickDeviceInfo;
import cn.fenbero.agile.lib_dialog.QuickDialogFragment;
import cn.fenbero.agile.lib_kv.QuickKeyValue;
import cn.fenbero.agile.lib_kv.interf.KVStrategy;
import cn.fenbero.agile.lib_thread.ProxyThreadPoolExecutor;
import cn.fenbero.agile.lib_thread.QuickThreadPool;

/** The helper libraries of cn.fenbero.agile, used the way an app would use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickLibrariesTest {

    /**
     * A plain holder that putObject2Json stores as JSON and that is read back by class.
     */
    public static class Profile {
        String name;
        int age;
    }

    @Test
    public void keyValuesAreStoredAndReadPerStore() {
        QuickKeyValue.Companion.initialize(RuntimeEnvironment.getApplication());
        // Each value type goes in through its own put method. Only the string put is committed
        // explicitly.
        QuickKeyValue.Companion.putString("city", "杭州").commit();
        QuickKeyValue.Companion.putInt("count", 3);
        QuickKeyValue.Companion.putStringSet("tags", new HashSet<>(Collections.singleton("a")));
        Profile profile = new Profile();
        profile.name = "li";
        profile.age = 30;
        QuickKeyValue.Companion.putObject2Json("profile", profile);
        // encode reports success as a boolean, which is checked here for a Parcelable Point.
        assertTrue(QuickKeyValue.Companion.encode("point", new Point(3, 4)));

        assertEquals("杭州", QuickKeyValue.Companion.getString("city", ""));
        assertEquals(3, QuickKeyValue.Companion.getInt("count", 0));
        assertEquals(Collections.singleton("a"), QuickKeyValue.Companion.getStringSet("tags", null));
        assertEquals("li", QuickKeyValue.Companion.getObjectFromJson("profile", Profile.class).name);
        assertEquals(new Point(3, 4), QuickKeyValue.Companion.decodeParcelable("point", Point.class));
        // A key that was never written yields the given default.
        assertEquals("none", QuickKeyValue.Companion.getString("missing", "none"));

        // A store scoped to "user-1" keeps its token apart, so the default store still has no
        // "token".
        KVStrategy account = QuickKeyValue.Companion.getAccountKVStrategy("user-1");
        account.putString("token", "t1");
        assertEquals("t1", account.getString("token", null));
        assertNull(QuickKeyValue.Companion.getString("token", null));

        KVStrategy named = QuickKeyValue.Companion.getKeyValueStrategy("orders");
        named.putBoolean("paid", true);
        // Removing the "orders" file empties that store, as seen through the same strategy object,
        // while the default store keeps "city".
        QuickKeyValue.Companion.removeKvFile("orders");
        assertFalse(named.getBoolean("paid", false));
        assertEquals("杭州", QuickKeyValue.Companion.getString("city", ""));

        // clearKVCache wipes the default store, so even "city" is gone.
        QuickKeyValue.Companion.clearKVCache();
        assertFalse(QuickKeyValue.Companion.contains("city"));
    }

    @Test
    public void poolsRunTasksAndARemovedScheduleNeverRuns() throws Exception {
        // The list is synchronized because pool threads append to it while the test thread reads
        // it.
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            int n = i;
            // n copies the loop counter, because a lambda can capture only an effectively final
            // local.
            QuickThreadPool.INSTANCE.SINGLE().execute(() -> {
                order.add(n);
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The three tasks on SINGLE finish as 0, 1, 2, which shows that submission order is kept.
        assertEquals(List.of(0, 1, 2), order);
        // submit() hands the pool a FutureTask, which is queued now that the single thread exists.
        assertEquals("done", QuickThreadPool.INSTANCE.SINGLE().obtain().submit(() -> "done").get(5, TimeUnit.SECONDS));

        CountDownLatch io = new CountDownLatch(1);
        QuickThreadPool.INSTANCE.IO().execute(io::countDown);
        assertTrue(io.await(5, TimeUnit.SECONDS));

        CountDownLatch delayed = new CountDownLatch(1);
        // The task goes through delay(50) and must still run within the 5 s wait.
        QuickThreadPool.INSTANCE.CPU().delay(50).execute(delayed::countDown);
        assertTrue(delayed.await(5, TimeUnit.SECONDS));

        CountDownLatch cancelled = new CountDownLatch(1);
        Runnable task = cancelled::countDown;
        ProxyThreadPoolExecutor cpu = QuickThreadPool.INSTANCE.CPU();
        // The task is cancelled before its 300 ms delay ends. The 800 ms wait outlasts the delay,
        // so a countdown would be seen if the task had run.
        cpu.delay(300).execute(task);
        cpu.cancel(task);
        assertFalse(cancelled.await(800, TimeUnit.MILLISECONDS));

        // An array holds the result because the lambda cannot assign to a captured local.
        boolean[] ranOnMain = {false};
        QuickThreadPool.INSTANCE.MAIN().execute(() -> ranOnMain[0] = Looper.myLooper() == Looper.getMainLooper());
        // Robolectric's paused main looper runs the posted task only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ranOnMain[0]);
    }

    /**
     * A minimal dialog whose only content is a TextView reading "notice"; the other lifecycle
     * hooks are left empty.
     */
    public static class NoticeDialog extends QuickDialogFragment {
        @Override
        public Object buildContentView() {
            TextView text = new TextView(requireContext());
            text.setText("notice");
            return text;
        }

        @Override
        public void initConfig(Bundle argumentBundle) {
        }

        @Override
        public void initView(View contentView) {
        }

        @Override
        public void initData() {
        }

        @Override
        public void onRealDestroy() {
        }
    }

    @Test
    public void dialogFragmentShowsAndDismisses() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs onCreate, because AppCompat views and dialogs
        // require an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        NoticeDialog dialog = new NoticeDialog();
        dialog.show(activity.getSupportFragmentManager(), "notice");
        // show() commits a fragment transaction that runs on the main looper, so the looper is
        // idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getDialog().isShowing());
        // The content view built above is the fragment's root view.
        assertEquals("notice", ((TextView) dialog.getView()).getText().toString());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // After dismiss and an idle, the fragment is gone from the manager under its tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("notice"));

        // A plain builder leaves gravity unset (-1): the dialog window keeps its own centre.
        NoticeDialog plain = new NoticeDialog();
        plain.buildConfig(new QuickDialogFragment.ConfigBuilder()).show(activity.getSupportFragmentManager(), "plain");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gravity.CENTER, plain.getDialog().getWindow().getAttributes().gravity);
    }

    @Test
    public void deviceInfoIsCollectedOnceAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        QuickDeviceInfo.INSTANCE.initWithoutPermission(app);
        // The info is collected without runtime permissions, yet the brand and the compat device
        // ID must still be present.
        QuickDeviceBean bean = QuickDeviceInfo.INSTANCE.obtainDeviceInfo();
        assertNotNull(bean.getBrand());
        String id = bean.getCompatDeviceID();
        assertFalse(id.isEmpty());
        // The random UUID is 32 lowercase hex digits, and the assertion message shows the value
        // when the check fails.
        assertTrue(bean.getRandomUuid(), bean.getRandomUuid().matches("[0-9a-f]{32}"));

        QuickDeviceBean[] again = {null};
        // The callback is a Kotlin function, so it returns Unit. The check right after the call
        // expects the callback to have run already, and the same compat ID shows that the info was
        // kept.
        QuickDeviceInfo.INSTANCE.initAndRegister(app, false, b -> {
            again[0] = b;
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(id, again[0].getCompatDeviceID());
    }
}
