/*
 * Loads a user's avatar into an ImageView and an optional callback, preferring a JPEG cached under
 * EChargerHead/ in the app cache directory. A name looked up for the user decides whether the
 * cache is kept, replaced by a download, or dropped for the bundled default icon. One shared
 * instance serves all callers, and every getInstance call re-targets it to a new activity, view
 * and account. loadHeadImg does its work on a new background thread and hands each bitmap to the
 * UI thread via runOnUiThread. The "headImgName" entry in the "data" preferences records which
 * name the cached file belongs to, and it is written only after a successful save.
 */
package com.belredor.taxiuser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.belredor.taxiuser.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class HeadImgManager {
    private SharedPreferences mSpData;
    /**
     * Shared between calls and keeps the last activity and view it was given.
     */
    private static HeadImgManager instance;
    private ImageView mIvPhoto;
    private Activity mActivity;
    private String path;
    private String mUserAccount;
    private static final String NETWORK_ERROR = "NETWORK_ERROR";
    private String TAG = "HeadImgManager";
    private String imgFileName;

    private HeadImgManager(Activity activity,ImageView imageView,String userName){
        mActivity = activity;
        mSpData = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        mIvPhoto = imageView;
        // Computed only in the constructor, so later getInstance calls keep the first activity's
        // cache path and preferences.
        path = getDiskCacheDir(mActivity) + "EChargerHead/";
        mUserAccount = userName;
        imgFileName = userName + "_head.jpg";
    }


    /**
     * The first call constructs the instance. Later calls only swap the activity, view, account
     * and file name, so the caller of the most recent call receives the images.
     */
    public static HeadImgManager getInstance(Activity activity,ImageView imageView,String userName) {
        if (instance == null) {
            instance = new HeadImgManager(activity,imageView,userName);
        }else {
            instance.mActivity = activity;
            instance.mIvPhoto = imageView;
            instance.mUserAccount = userName;
            instance.imgFileName = userName + "_head.jpg";
        }

        return instance;
    }

    /**
     * Uses the external cache when storage is mounted, otherwise the internal cache. The trailing
     * separator lets callers append names directly.
     */
    private String getDiskCacheDir(Context context) {
        String cachePath;
        // 判断是否存在SD卡
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            // 获取到cache目录  /data/data/<application package>/cache
            cachePath = context.getCacheDir().getPath();
        }
        //返回路径
        return cachePath + File.separator;
    }

    /**
     * 加载用户头像
     */
    public void loadHeadImg() {
        loadHeadImg(null);
    }

    /**
     * 加载用户头像
     */
    public void loadHeadImg(final HeadImgBitapCallBack callBack) {
        // File decoding and HttpURLConnection block, and Android rejects network calls on the main
        // thread, so the work runs off it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A local image has already been posted at this point. A null name means the
                    // user has no avatar, so the cached file is deleted and the default icon
                    // replaces it.
                    if (loadLocalHeadImg(callBack)){
                        String imgName = getImgName();
                        Log.e(TAG,imgName+"----");
                        if (imgName == null){

                            Log.e(TAG,"头像为空");
                            new File(path + imgFileName).delete();
                            Log.e(TAG,"删除本地缓存");
                            final Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.user_im_icon);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callBack!=null){
                                        callBack.onGetBitmap(bmp);
                                    }
                                    if (mIvPhoto != null) mIvPhoto.setImageBitmap(bmp);
                                }
                            });

                        }else if(imgName.equals(NETWORK_ERROR)){
                            Log.e(TAG,"网络错误，就加载本地的");
                        }else {
                            String cachedImgName = mSpData.getString("headImgName", "");
                            // A name different from the stored one means the cache belongs to
                            // another image, so it is downloaded again.
                            if (!cachedImgName.equals(imgName)){
                                Log.e(TAG,"本地缓存过老");
                                loadImgByUrl(imgName,callBack);
                            }
                        }
                    }else {
                        Log.e(TAG,"本地没有图片,加载网络图片");
                        String imgName = getImgName();
                        // With nothing cached and no usable name, the default icon goes only to
                        // the callback and the ImageView is left unchanged.
                        if (imgName == null||imgName.equals(NETWORK_ERROR)){
                            Log.e(TAG,"本地加载失败，网络加载也失败");
                            if (callBack!=null){
                                final Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.user_im_icon);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onGetBitmap(bmp);
                                    }
                                });
                            }
                        }else {
                            loadImgByUrl(imgName,callBack);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 加载本地的头像
     * @return 本地是否有头像true：有，false：没有
     */
    private boolean loadLocalHeadImg(final HeadImgBitapCallBack callBack){
        // Returns true and posts the bitmap when the cached file decodes. It returns false when
        // the file is missing or cannot be decoded.
        try {
            //先尝试加载本地图片
            final Bitmap localHead = BitmapFactory.decodeStream(new FileInputStream(path + imgFileName));
            if (localHead!=null){
                Log.e(TAG,"localHead: "+localHead);
                Log.e(TAG,"本地有头像文件，先加载本地图片");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack!=null){
                            callBack.onGetBitmap(localHead);
                        }

                        if (mIvPhoto != null) mIvPhoto.setImageBitmap(localHead);
                    }
                });
                return true;
            }else {
                Log.e(TAG,"本地没有图片,加载网络图片");
                return false;
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG,"本地没有图片");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 加载网络头像并缓存到本地
     */
    private void loadImgByUrl(String imgName,final HeadImgBitapCallBack callBack) throws IOException {
        if (imgName == null){
            return;
        }
        //加载一个固定路径的网络图片
        String imgUrl = "https://img.example/head.jpg";
        Log.e(TAG,"imgUrl: "+imgUrl);
        URL url = new URL(imgUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // This sends the request. Any status other than 200 ends the method silently, without a
        // callback.
        final int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK){
            final Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callBack!=null){
                        callBack.onGetBitmap(bitmap);
                    }

                    if (mIvPhoto != null) mIvPhoto.setImageBitmap(bitmap);
                }
            });

            // The preference is updated only when the save succeeds, so a failed save leads to
            // another download on the next call.
            boolean savePicToSd = savePicToSd(bitmap);
            if (savePicToSd){
                Log.e(TAG,"缓存到本地成功");
                SharedPreferences.Editor edit = mSpData.edit();
                edit.putString("headImgName",imgName);
                edit.apply();
            }else {
                Log.e(TAG,"缓存到本地失败");
            }
            Log.e(TAG,"加载网络图片完成");
        }
    }

    /**
     * 按手机号获取头像名称，目前不发请求，始终返回null
     * @param phoneNumber 用户手机号
     */
    private JSONObject getHeadImgName(String phoneNumber)throws Exception{
        // Builds the parameters but always returns null without sending anything.
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber",phoneNumber);
        return null;
    }

    /**
     * 获取图片名称,如果有异常，则返回NETWORK_ERROR字符串
     */
    private String getImgName(){
        // getHeadImgName returns null, so response.toString() throws NullPointerException and the
        // catch returns NETWORK_ERROR. The return null is never reached.
        try{
            JSONObject response = getHeadImgName(mUserAccount);
            Log.e(TAG,response.toString());
            return null;
        }catch (Exception e){
            e.printStackTrace();
            return NETWORK_ERROR;
        }
    }

    /**
     * 保存bitmap到本地
     */
    private boolean savePicToSd(Bitmap bitmap) {
        // Requires mounted external storage even when the path points into the internal cache.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.e(TAG,"保存失败");
            return false;
        }

        File appDir = new File(path);
        // If the directory cannot be created, the FileOutputStream below throws
        // FileNotFoundException and false is returned.
        appDir.mkdirs();

        String imgFileAll = path + imgFileName;
        Log.e(TAG,"imgFileName: "+imgFileAll);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imgFileAll);
            // 格式为 JPEG
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Log.e(TAG,"保存成功");
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG,"保存失败");
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every shown call of onGetBitmap is made on the UI thread.
     */
    public interface HeadImgBitapCallBack{
        void onGetBitmap(Bitmap bitmap);
    }
}
