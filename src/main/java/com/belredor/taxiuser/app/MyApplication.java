/*
 * Process-wide singleton that does early setup at creation, holds third-party SDK startup back
 * until agreePrivacyRule is called, and offers shared helpers. onCreate publishes the instance,
 * pre-initializes UMeng, runs a one-time preference cleanup and registers for activity callbacks
 * that keep isForeground current. The logged-in user is stored as a Java-serialized,
 * Base64-encoded UserInfo under "user" in the "base64" preferences; saveUserInfo writes it, and
 * readLoginUser, getAuthUserId and the crash reporters read it back. Simple flags live in the
 * default preferences, and two image helpers downscale photos before saving.
 */
package com.belredor.taxiuser.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackManager;

import com.iflytek.cloud.SpeechSynthesizer;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.OrderPrice;
import com.belredor.taxiuser.model.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.map.geolocation.TencentLocationManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;
import com.umeng.umcrash.UMCrashCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.commons.codec.binary.Base64;

import util.DataCleanManager;
import util.ImageUploadUtil;

public class MyApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "MyApplication";
    /**
     * Assigned only in onCreate; until then getInstance returns null, so readLoginUser,
     * agreePrivacyRule, initBugly and initUMeng must not run earlier.
     */
    private static MyApplication mInstance = null;
    /**
     * Resource entry name that isNavigationBarExist looks for among the decor view's children.
     */
    private static final String NAVIGATION = "navigationBarBackground";

    private static final String UM_KEY = "YOUR_UMENG_APP_KEY";

    public OrderPrice myOrderPrice;
    public OrderDetailInfo myOrderDetailInfo;

    /**
     * Fixed build stamp added to Bugly user data and to UMeng crash text and version info.
     */
    private static final String packageTime = "2024-05-17 15:00:00";

    //是否处于前台
    public boolean isForeground = true;

    private void initTinker() {
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public MyApplication getApplication() {
        return mInstance;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        //Multidex支持
        MultiDex.install(base);
    }

    public static SpeechSynthesizer mSpeechSynthesizer;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Set right after mInstance so code that reads Config.context gets this instance.
        Config.context = MyApplication.this;
        // 第一个参数是applicationContext
        // 第二个参数是APPKEY
        // 第三个参数是渠道信息
        UMConfigure.preInit(this,UM_KEY, "um");
        // One-time cleanup: while isClean in the "CleanData_3.1.7" file is false,
        // DataCleanManager.cleanSharedPreference runs, and only after that call is the flag
        // committed as true, so later launches skip it.
        boolean isClean = getApplication().getSharedPreferences("CleanData_3.1.7", Context.MODE_PRIVATE).getBoolean("isClean", false);
        if (!isClean) {
            DataCleanManager.cleanSharedPreference(getApplication().getApplicationContext());
            SharedPreferences.Editor sharedPreferences = getApplication().getSharedPreferences("CleanData_3.1.7", Context.MODE_PRIVATE).edit();
            sharedPreferences.putBoolean("isClean", true);
            sharedPreferences.commit();
        }
        // Registering here lets the resume and pause callbacks below update isForeground for every
        // activity.
        registerActivityLifecycleCallbacks(this);
        BGASwipeBackManager.getInstance().init(getApplication());
    }

    /**
     * Starts what waits for consent: InitializeService, a shared OkHttp client with 10-second
     * connect and read timeouts, Tencent location consent, Bugly, and the full UMeng init that
     * follows onCreate's preInit. It relies on getInstance, so onCreate must have run.
     */
    public static void agreePrivacyRule() {
        InitializeService.start(MyApplication.getInstance());
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        TencentLocationManager.setUserAgreePrivacy(true);
        CrashReport.initCrashReport(getInstance(), "YOUR_BUGLY_APP_ID", false);
        initUMeng();
    }

    /**
     * Tags Bugly reports with packageTime and the stored user's phone, or an empty string when no
     * user or phone is saved; each readLoginUser call deserializes the user again.
     */
    public static void initBugly() {
        // 初始化Bugly
        Context context = mInstance;
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
        //设置自定义Bugly输出数据(上传到Bugly控制台的数据)
        CrashReport.putUserData(context, "packageTime", packageTime);
        if ((MyApplication.readLoginUser() != null) && (MyApplication.readLoginUser().getUserPhone() != null)) {
            CrashReport.putUserData(context, "account_login", MyApplication.readLoginUser().getUserPhone());
        } else {
            CrashReport.putUserData(context, "account_login", "");
        }
    }

    public static void initUMeng() {
        // 初始化UMeng
        // 第一个参数是applicationContext。
        // 第二个参数是AppKey
        // 第三个参数是渠道信息
        // 第四个参数是设备类型，“1”代表手机
        // 第五个参数是Push密钥。如果不使用Push，传空字符串即可
        UMConfigure.init(getInstance(),UM_KEY, "um",UMConfigure.DEVICE_TYPE_PHONE,"");
        // The callback text is built when a crash is reported, so it names whoever is logged in at
        // that moment.
        UMCrash.registerUMCrashCallback(new UMCrashCallback() {
            @Override
            public String onCallback() {
                return "packageTime: "+packageTime+"\n account_login: "+getAuthUserId();
            }
        });
        UMCrash.setAppVersion("3.4.5","online",packageTime);
    }

    public static void setSpeechSynthesizer(SpeechSynthesizer speechSynthesizer) {
        mSpeechSynthesizer = speechSynthesizer;
    }

    //获取版本号
    public String getVesion() {
        // Result is the package's versionName, or an empty string if the lookup throws
        // NameNotFoundException.
        PackageManager manager;
        PackageInfo info;
        String version = "";
        manager = getApplication().getPackageManager();
        try {
            info = manager.getPackageInfo(getApplication().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * The stored user's phone number, or an empty string when no user or no phone is saved.
     */
    public static String getAuthUserId() {
        if ((MyApplication.readLoginUser() != null) && (MyApplication.readLoginUser().getUserPhone() != null)) {
            return MyApplication.readLoginUser().getUserPhone();
        } else {
            return "";
        }
    }

    /**
     * 功能：读取用户信息
     **/
    public static UserInfo readLoginUser() {
        // Reverses saveUserInfo: decodes the Base64 text under "user" and deserializes a UserInfo.
        // When nothing was saved the default is returned and the result is null; any
        // deserialization failure, such as corrupt bytes or an incompatible class, is printed and
        // also gives null.
        SharedPreferences sp = getInstance().getSharedPreferences(
                "base64", Context.MODE_PRIVATE);
        String Person_Base64 = sp.getString("user", "");
        if (Person_Base64 == "") {
            return null;
        } else {
            // 用于接收解码后的BASE64数据
            byte[] person_byte = org.apache.commons.codec.binary.Base64
                    .decodeBase64(Person_Base64.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(person_byte);
            ObjectInputStream bis;
            try {
                bis = new ObjectInputStream(bais);
                UserInfo log_user = (UserInfo) bis.readObject();
                return (log_user);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Serializes logUser, Base64-encodes the bytes and commits them synchronously under "user",
     * replacing any earlier user; on IOException the trace is printed and the stored value stays
     * as it was.
     */
    public void saveUserInfo(UserInfo logUser) {
        // 必须序列化，否则会出错---java.io.notserializableexception
        SharedPreferences sp = getApplication().getSharedPreferences("base64",
                Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(logUser);
            String Person_Base64 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor sharedPreferences = sp.edit();
            sharedPreferences.putString("user", Person_Base64);
            // 提交数据保存
            sharedPreferences.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads true until updateIsFirst stores another value.
     */
    public boolean isFirst() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication());
        return sp.getBoolean("isfirst", true);
    }

    public void updateIsFirst(Boolean bl) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isfirst", bl);
        editor.commit();
    }

    /**
     * Reads true unless updateIsSound stored false.
     */
    public boolean isSound() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication());
        return sp.getBoolean("issound", true);
    }

    public void updateIsSound(Boolean bl) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("issound", bl);
        editor.commit();
    }

    /**
     * Reads false until updataIsOutLogin sets it.
     */
    public boolean isOutLogin() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication());
        return sp.getBoolean("isoutlogin", false);
    }

    public void updataIsOutLogin(boolean bl) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isoutlogin", bl);
        editor.commit();
    }

    // 判断是否存在NavigationBar
    public static boolean isNavigationBarExist(Activity activity) {
        // Only the decor view's direct children are checked; one with an id whose resource entry
        // name equals NAVIGATION means a navigation bar exists, otherwise the result is false.
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                if (vp.getChildAt(i).getId() != View.NO_ID) {
                    String resourceId = activity.getResources()
                            .getResourceEntryName(vp.getChildAt(i).getId());
                    if (NAVIGATION.equals(resourceId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 拍照
     *
     * @param imageFile
     */
    public void paizhaocreateImagefile(File imageFile) {
        // A null file only produces a toast.
        if (imageFile == null) {
            Toast.makeText(getApplication().getApplicationContext(), "imageFile为空1", Toast.LENGTH_SHORT).show();

        } else {
            //根据图片的filepath获取到一个ContentUri
            Uri imageFileUri = Uri.fromFile(imageFile);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;//为false将图片缩小后，在进行压缩，有可能降低图片的质量  
                // A sample size of 4 shrinks each side to a quarter, so a 4000x3000 photo decodes
                // to 1000x750, which is then saved back into the same imageFile.
                options.inSampleSize = 4;
                // 缩放的比例，缩放是很难按准备的比例进行缩放的，目前我只发现只能通过inSampleSize来进行缩放，其值表明缩放的倍数，SDK中建议其值是2的指数值  
                Bitmap bitmap = BitmapFactory.decodeStream(getApplication().getContentResolver().openInputStream(imageFileUri), null, options);
                ImageUploadUtil.saveImage(bitmap, imageFile);
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, the trace is printed and the file is left as it
                // was.
                e.printStackTrace();
            }
        }
    }


    /**
     * Resolves a picture URI to a file; if it exceeds MIN_IMAGE_SIZE, a downscaled copy is saved
     * to a new file under CAMERA_SAVEDIR2 and returned, while smaller files are returned
     * unchanged. A toast and null result when no path is found or decoding fails.
     */
    public File createimagefile(final Uri ImageUri, int MAX_WIDTH, int MAX_HEIGTH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        String imageFilePath = null;
        // Content URIs are resolved through the media DATA column; when the query gives no cursor,
        // the URI path is used directly as a file path.
        Cursor cursor = getApplication().getContentResolver().query(ImageUri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (idx > -1) {
                imageFilePath = cursor.getString(idx);
            }
            cursor.close();
            // A missing column and the stored text "null" both count as no path.
            if (imageFilePath == null || imageFilePath.equals("null")) {
                Toast.makeText(getApplication(), "无法获取该图片的路径1", Toast.LENGTH_SHORT).show();
                return null;
            }
        } else {
            File file = new File(ImageUri.getPath());
            if (!file.exists()) {
                Toast.makeText(getApplication(), "无法获取该图片的路径2", Toast.LENGTH_SHORT).show();
                return null;
            }
            imageFilePath = file.getAbsolutePath();

        }
        File imageFile = new File(imageFilePath);
        // generate a new file name and file
        if (imageFile.length() > ImageUploadUtil.MIN_IMAGE_SIZE) {
            try {
                String imageName = ImageUploadUtil.createImageName();
                imageFile = ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR2, imageName);
                // calc scale
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeStream(
                        getApplication().getContentResolver().openInputStream(ImageUri), null, options);
                //原始图片的宽高
                int inWidth = options.outWidth;
                int inHeight = options.outHeight;
                // Cross-multiplying compares aspect ratios without division: xScale > yScale means
                // the image is relatively wider than the MAX_WIDTH x MAX_HEIGTH box, so width sets
                // the sample size. Example: 4000x3000 into 800x800 gives 3,200,000 against
                // 2,400,000, so inSampleSize is 4000/800 = 5; an image already within the limit
                // keeps the default.
                int yScale = inHeight * MAX_WIDTH;
                int xScale = inWidth * MAX_HEIGTH;
                if (xScale > yScale) {
                    if (inWidth > MAX_WIDTH) {
                        options.inSampleSize = inWidth / MAX_WIDTH;
                    }
                }
                if (xScale <= yScale) {
                    if (inHeight > MAX_HEIGTH) {
                        options.inSampleSize = inHeight / MAX_HEIGTH;
                    }
                }
                // The full decode needs bounds-only mode off and reads from a newly opened stream.
                options.inJustDecodeBounds = false;
                // decode and save
                bitmap = BitmapFactory.decodeStream(
                        getApplication().getContentResolver().openInputStream(ImageUri), null, options);
                if (bitmap == null) {
                    Toast.makeText(getApplication(), "无法获取该图片的路径3", Toast.LENGTH_SHORT).show();
                    return null;
                }
                ImageUploadUtil.saveImage(bitmap, imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }


    /**
     * 功能：判断是否是双击事件
     **/
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0L;

        @Override
        public void onClick(View v) {
            // A click passes only when more than MIN_CLICK_DELAY_TIME has elapsed since the last
            // accepted click, and dropped clicks don't move lastClickTime. Example: accepted at t,
            // then t+600 is dropped and t+1200 passes.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        abstract void onNoDoubleClick(View v);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume sets true and each pause false, so while switching activities the flag is
        // briefly false until the next one resumes.
        isForeground = true;
        Log.e("提示：", "app出于前端运行中");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isForeground = false;
        Log.e("提示：", "app出于后台运行中");
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
