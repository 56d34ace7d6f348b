/*
 * Shows and edits the signed-in user's profile: name, phone, sex, avatar and whether a WeChat
 * account is bound. onResume asks UserPresenter for the profile and the binding, and the IUserView
 * callbacks onResultSuccess and onWXBinding fill the form. A new avatar goes from an action sheet
 * through a permission check, then the camera or gallery, then a system crop, then an upload whose
 * returned URL is kept in imagePath. saveInfo later sends the name, sex and imagePath to the
 * presenter. The WeChat row either starts a WeChat login, which ends in addWxbangding, or offers
 * to delete the existing binding.
 */
package com.belredor.taxiuser.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.permissionx.guolindev.callback.RequestCallback;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.ImgResponse;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.model.WXBindInfo;
import com.belredor.taxiuser.permission.ApplyPermissionGroup;
import com.belredor.taxiuser.presenter.UserPresenter;
import com.belredor.taxiuser.view.IUserView;
import com.belredor.taxiuser.widget.ActionSheet;
import com.belredor.taxiuser.widget.HeaderView;
import com.belredor.taxiuser.widget.dialog.CustomDialog;
import com.belredor.taxiuser.wxapi.WXLoginApi;
import com.belredor.taxiuser.wxapi.bean.WXUserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.simple.eventbus.Subscriber;

import pub.devrel.easypermissions.EasyPermissions;

import util.ImageUploadUtil;
import util.ImageUtil;
import util.SharedPreferencesUtil;

/**
 * Serves as the presenter's view and as the listener for the avatar action sheet, whose choice
 * arrives in onClick(int).
 */
public class PersonalActivity extends BaseActivity implements IUserView, ActionSheet.OnSheetItemClickListener {

    private static final String TAG = "PersonalActivity";
    private LinearLayout titleBar;
    // 需要输入的数据
    private EditText userNameEdit;
    private TextView phoneTv;
    private TextView sexTv;
    private HeaderView headerView;
    /**
     * Avatar sheet entries in order: camera first, album second, matching which values 1 and 2 in
     * onClick(int).
     */
    final String[] items = new String[]{"拍照", "我的相册"};
    final String[] sexItems = new String[]{"男", "女"};
    /**
     * 1 means male and 0 female; it is sent to the server as the string "1" or "0".
     */
    private int sex;
    /**
     * Created in processLogic, which must run before onResume, because onResume calls it without a
     * null check.
     */
    private UserPresenter presenter;
    /**
     * Target file for the camera capture; onActivityResult builds the content Uri for the crop
     * from it.
     */
    private File imageFile;
    private Uri imageUri;
    /**
     * Holds the URL returned by the last successful upload, and stays empty until then, so
     * saveInfo can tell whether a new avatar exists.
     */
    private String imagePath = "";
    private ImageView sdv_icon;

    private TextView wxBindTV;
    private Gson mGson;
    /**
     * Kept as the string "true" or "false"; it is "true" only after the user taps the WeChat row,
     * so that only that path starts a WeChat login.
     */
    private String isWxbd="false";


    /**
     * Set in startPhotoZoom to the MediaStore entry the crop writes into, and read back when the
     * crop result arrives.
     */
    Uri uriOutputCrop;
    ApplyPermissionGroup applyPermissionGroup = new ApplyPermissionGroup("PersonalActivity");

    @Override
    protected void fillData() {
        Log.e(TAG, "fillData: 1");
    }

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * result API requires. Since return-data is false, the cropped image is read from
     * uriOutputCrop rather than from the Intent.
     */
    private final ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                // An empty result Intent ends here even when RESULT_OK was returned.
                if (data == null) return;
                Bundle extras = data.getExtras();
                if (uriOutputCrop != null) {
                    sdv_icon.setImageURI(uriOutputCrop);
                    //输出剪裁后的图片
                    Bitmap bitmap = ImageUploadUtil.getBitmapFromUri(getApplicationContext(), uriOutputCrop);
                    // Bitmap 转成 File
                    String imageName = "crop_" + ImageUploadUtil.createImageName();
                    // The bitmap is copied into a local file with a "crop_" prefix, because
                    // uploadFile takes a File and not a content Uri.
                    File file = ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR2, imageName);
                    ImageUploadUtil.saveImage(bitmap, file);
                    uploadFile(file);
                }
            }
        }
    });

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal);

        userNameEdit = (EditText) findViewByIds(R.id.userNameEdit);
        phoneTv = (TextView) findViewByIds(R.id.phoneTv);
        sexTv = (TextView) findViewByIds(R.id.sexTv);
        headerView = findViewById(R.id.headview);
        sdv_icon = findViewById(R.id.userCim);

        wxBindTV = findViewById(R.id.wxbindTv);
        mGson = new Gson();
    }


    @Override
    protected void setListener() {
        sexTv.setOnClickListener(this);
        findViewByIds(R.id.userCim).setOnClickListener(this);
        // The header's right button saves the form.
        headerView.setRightClick((v) -> {
            saveInfo(v);
            Log.e(TAG, "setListener:saveUserInfo " + userInfo);
        });

        wxBindTV.setOnClickListener((v) -> {
            // Marks the check as user-started, so an unbound result goes straight to a WeChat
            // login.
            isWxbd="true";
            queryWxBinding();
        });
    }

    /**
     * Posts the login user's authUserId and accessToken to getWxBinding. A missing appWxBinding
     * means not bound, and the response is passed to onWXBinding, which starts the login. Any
     * value means bound, and the user is asked whether to unbind. Errors and logout are ignored.
     */
    private void queryWxBinding() {
        //查询是否绑定
        Config.Toast("查询是否绑定");
        HashMap<String, String> dataParams = new HashMap<>(); // 存储请求参数
        dataParams.put("authUserId", MyApplication.getInstance().readLoginUser().getAuthUserId());
        Log.e(TAG, "queryWxBinding: " + MyApplication.getInstance().readLoginUser().getAuthUserId());
        dataParams.put("accessToken", MyApplication.getInstance().readLoginUser().getAccessToken());
        MyOkhttpUtils myOkhttpUtils = new MyOkhttpUtils(getApplication());
        myOkhttpUtils.postService(dataParams, "getWxBinding", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject parseObject) {
                Log.e(TAG, "queryWxBinding---onSuccess" + parseObject);
                String appWxBinding = parseObject.getString("appWxBinding");
                Log.e(TAG, "queryWxBinding---appWxBinding: " + appWxBinding);
                if (appWxBinding == null) {
                    onWXBinding(parseObject);
                } else {
                    showDialog();
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void isOutLogin() {

            }
        });
    }

    /**
     * Only the confirm button unbinds; cancel just closes the dialog.
     */
    private void showDialog() {
        new CustomDialog.Builder(this).setTitle(R.string.prompt).setMessage("是否解除绑定？")
            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        cancelWXBinding();
                        dialog.dismiss();
                    })
            .setNegativeButton(R.string.cancel,null)
            .create().show();
    }

    /**
     * Posts the same credentials to deleteWxBinding. On success it stores false under
     * "WXBindResult" in shared preferences, shows the server's msg and marks the row as unbound.
     */
    private void cancelWXBinding() {
        HashMap<String, String> dataParams = new HashMap<>(); // 存储请求参数
        dataParams.put("authUserId", MyApplication.getInstance().readLoginUser().getAuthUserId());
        dataParams.put("accessToken", MyApplication.getInstance().readLoginUser().getAccessToken());
        MyOkhttpUtils myOkhttpUtils = new MyOkhttpUtils(getApplication());
        myOkhttpUtils.postService(dataParams, "deleteWxBinding", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject parseObject) {

                Log.e(TAG, "onSuccess: " + parseObject);
                Log.e(TAG, "cancelWXBinding" + parseObject);
                //设置绑定状态
                SharedPreferencesUtil.saveData(PersonalActivity.this, "WXBindResult", false);
                String msg = parseObject.getString("msg");
                Config.Toast(msg);
                wxBindTV.setText("未绑定");
            }

            @Override
            public void onError(String msg) {
                Config.Toast("解除绑定失败");
                Log.e(TAG, "onError: " + msg);
            }

            @Override
            public void isOutLogin() {

            }
        });
    }

    /**
     * Starts the WeChat login; its result comes back through the event bus to onWxLogin and the
     * "authlogin" broadcast.
     */
    private void startLoginWxBinding() {
        WXLoginApi.login(this);

    }

    // WeChat's answer (WXEntryActivity has stored it as "wxuser") is what addWxbangding binds.
    @Subscriber(tag = "com.belredor.taxiuser.uploadwxinfo")
    private void onWxLogin(WXUserInfo wxUserInfo) {
        presenter.addWxbangding();
    }

    private ReceiveBroadCast receiveBroadCast;

    /**
     * Only flips the row to bound; the intent's contents are not read.
     */
    class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            wxBindTV.setText("已绑定");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Drops the receiver from the previous resume first, so at most one instance is ever
        // registered.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("authlogin"); //只有持有相同的action的接受者才能接收此广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //Android13及以上安卓版本上需要声明Context.RECEIVER_EXPORTED或者Context.RECEIVER_NOT_EXPORTED
            registerReceiver(receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiveBroadCast, filter);
        }

        // Both requests run on every resume, so the form is reloaded from the server each time the
        // page returns to the front.
        presenter.getUserInfo();

        presenter.getWXBinding();
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
        presenter = new UserPresenter(this, this);
    }


    /**
     * Sends exactly what is on screen, so a name or sex set by onWXBinding is saved as well.
     */
    public void saveInfo(View view) {
        // With no new photo uploaded, the avatar already held is sent and kept.
        if (TextUtils.isEmpty(imagePath)) {
            // Relies on userInfo being loaded already; a null userInfo here throws.
            imagePath = userInfo.getUserHeadPic();
        }
        presenter.upDataUserInfo(userNameEdit.getText().toString(), sex + "", imagePath);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Builds a fresh sheet on each tap. Choice 1 sets sex to 1 and choice 2 sets it to 0; any
        // other value leaves sex unchanged.
        if (v.getId() == R.id.sexTv) {
            ActionSheet actionSheet = new ActionSheet(mActivity).builder().setCancelable(false).setCanceledOnTouchOutside(true);
            for (int i = 0; i < sexItems.length; i++) {
                actionSheet.addSheetItem(sexItems[i], ActionSheet.SheetItemColor.Blue, new ActionSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 1: {
                                sexTv.setText("男");
                                sex = 1;
                                break;
                            }
                            case 2: {
                                sexTv.setText("女");
                                sex = 0;
                                break;
                            }
                        }
                    }
                });
            }

            actionSheet.show();
        }

        // The sheet is given this activity as listener, so the choice arrives in onClick(int
        // which).
        if (v.getId() == R.id.userCim) {
            ActionSheet actionSheet = new ActionSheet(mActivity).builder().setCancelable(false).setCanceledOnTouchOutside(true);
            for (int i = 0; i < items.length; i++) {
                actionSheet.addSheetItem(items[i], ActionSheet.SheetItemColor.Blue, PersonalActivity.this);
            }
            actionSheet.show();
        }


    }


    @Override
    public void onResultSuccess(JSONObject data) {
        Log.e(TAG, "onResultSuccess: " + data);
        // The parsed object is a local, so it fills the form but does not replace userInfo, which
        // saveInfo and the other callbacks use.
        UserInfo userInfo = data.toJavaObject(UserInfo.class);
        userNameEdit.setText(userInfo.getUserName());
        phoneTv.setText(userInfo.getUserPhone());
        sex = userInfo.getUserSex();
        // Any sex other than 1 is shown as female.
        sexTv.setText(sex == 1 ? "男" : "女");

    }

    @Override
    public void onResultError(String msg) {
        showToast(msg);
    }

    /**
     * Copies the form back into userInfo and stores it through MyApplication, so the saved profile
     * matches what was sent, including imagePath. It then steps back through mSwipeBackHelper.
     */
    @Override
    public void upDataUserInfoSuccess(JSONObject jsonObject) {
        Log.e(TAG, "upDataUserInfoSuccess: " + jsonObject.toString());
        userInfo.setUserName(userNameEdit.getText().toString());
        userInfo.setUserPhone(phoneTv.getText().toString());
        userInfo.setUserHeadPic(imagePath);
        userInfo.setUserSex(sex);
        MyApplication.getInstance().saveUserInfo(userInfo);
        Log.e(TAG, "upDataUserInfoSuccess: saveUserInfo" + userInfo);
        showToast("设置成功");
        mSwipeBackHelper.backward();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver last registered in onResume.
        unregisterReceiver(receiveBroadCast);
    }

    @Override
    public void onWXBinding(JSONObject jsonObject) {
        Log.e(TAG, "onWXBinding: " + jsonObject);
        String wxbindInfo = jsonObject.getString("appWxBinding");
        Log.e(TAG, "onWXBinding: onWXBinding" + wxbindInfo);
        if (wxbindInfo != null) {
            wxBindTV.setText("已绑定");
            WXBindInfo wxBindInfo = mGson.fromJson(wxbindInfo, WXBindInfo.class);
            Log.e(TAG, "wxBindInfo: " + wxBindInfo.toString());
            String awbNickname = wxBindInfo.getAwbNickname();
            String awbSex = wxBindInfo.getAwbSex();
            String awbHeadimgurl = wxBindInfo.getAwbHeadimgurl();
            userNameEdit.setText(awbNickname);
            // awbSex must be a numeric string or parseInt throws; 1 shows male and any other
            // number female.
            sex = Integer.parseInt(awbSex);
            if (sex == 1) {
                sexTv.setText("男");
            } else {
                sexTv.setText("女");
            }

            setHeaderPic(awbHeadimgurl);

            presenter.upData(awbNickname, awbSex, awbHeadimgurl);

            userInfo.setUserName(awbNickname);
            userInfo.setUserSex(Integer.parseInt(awbSex));
            userInfo.setUserHeadPic(awbHeadimgurl);

            MyApplication.getInstance().saveUserInfo(userInfo);
            Log.e(TAG, "onWXBinding:saveUserInfo " + userInfo);
            //保存呢到本地
        }else {
            wxBindTV.setText("未绑定");
            // Only a tap on the WeChat row launches the login; the flag is reset right after, so
            // the next check on resume does not launch it again.
            if(isWxbd.equals("true")) {
                startLoginWxBinding();
               isWxbd="false";
            }
            setHeaderPic(userInfo.getUserHeadPic());
        }


    }

    @SuppressLint("IntentReset")
    @Override
    public void onClick(int which) {
        // 1 is the camera and 2 is the album. The same code is passed through the permission steps
        // to permissionGranted.
        switch (which) {
            case 1:
                checkCameraFilePermission(1);
                break;
            case 2:
                checkCameraFilePermission(2);
                break;

            default:
                break;
        }
    }


    /**
     * Camera is always requested. On Android 13 and above the three READ_MEDIA permissions are
     * added; below that, external storage read and write are added. The list is copied into an
     * array for EasyPermissions.
     */
    private void checkCameraFilePermission(int type) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] params = new String[permissions.size()];
        try {
            for (int i = 0; i < permissions.size(); i++) {
                params[i] = permissions.get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When isShowDialogEachDayLimit() returns true, nothing is requested. The permissions
        // already held decide, and a missing one only brings up the denial toast.
        if (applyPermissionGroup.isShowDialogEachDayLimit()) {
            if (EasyPermissions.hasPermissions(getThisActivity(), params)) {
                permissionGranted(type);
            } else {
                Toast.makeText(getThisActivity(), "您已拒绝相机权限和裁剪文件写入读取权限，无法修改照片信息,请前往系统安全打开授权", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Both dialog buttons lead to the system request, so declining the explanation still
            // asks for the permissions.
            applyPermissionGroup.showPermissionDialog(getSupportFragmentManager(), "尊敬的用户，\n" + "为了提供头像照片修改功能，将申请访问您的设备的拍照权限与裁剪图片临时文件读写权限。仅用于：\n\n" + "1. 修改头像时访问相机，\n" + "2. 修改头像时访问本机相册，\n" + "3. 未上传压缩图片缓存到临时文件目录中。\n" + "4. 修改头像时，删除已上传完毕的缓存文件。\n" + "\n" + "如果您同意我们申请文件读写权限，请点击“同意”按钮。如果您拒绝，您仍可以正常使用应用程序的基本功能，但可能无法完全体验到我们提供的自定义个人信息的服务。\n" + "感谢您的理解与支持，祝您使用愉快！", v -> {
                askCameraFilePermission(type);
            }, v -> {
                askCameraFilePermission(type);
            });
        }
    }

    private void askCameraFilePermission(int type) {
        // Proceeds only when every permission in the group is granted; a partial grant is treated
        // as a denial.
        applyPermissionGroup.applyCameraFilePermission(getThisActivity(), new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                if (allGranted) {
                    permissionGranted(type);
                } else {
                    Toast.makeText(getThisActivity(), "您已拒绝相机权限和裁剪文件写入读取权限，无法修改照片信息,请前往系统安全打开授权", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Any position other than 1 or 2 does nothing.
     */
    private void permissionGranted(int position) {
        // 意图开启相机
        if (position == 1) {
            takePhotoByCamera();
        } else if (position == 2) {
            // 从系统相册中选择图片
            selectPhotoFromPictureGallery();
        }
    }

    /**
     * 通过相机获得图片作为头像
     */
    private void takePhotoByCamera() {
        // 意图开启相机
        imageFile = ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR2, ImageUploadUtil.createImageName());
        // The capture writes to imageFile, so request 1 finds the photo there and not in the
        // returned Intent.
        Intent intentImageCapture = ImageUploadUtil.intentImageCapture(imageFile);
        startActivityForResult(intentImageCapture, 1);
    }

    /**
     * 从系统相册中选择图片
     */
    private void selectPhotoFromPictureGallery() {
        Intent intentChooseImg = ImageUtil.intentChooseImg();
        startActivityForResult(intentChooseImg, 2);
    }


    @SuppressLint({"NewApi", "IntentReset"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: // 相机
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The file is wrapped in a content Uri under this authority so the crop app can
                // open it with the grant flags set in startPhotoZoom.
                Uri uri = FileProvider.getUriForFile(Config.context, "com.fil.user.fileprovider", imageFile);
                startPhotoZoom(uri);
                break;
            case 2: // 选择相册
                // A cancelled album pick returns no Intent and ends here quietly; only a missing
                // Uri shows a toast.
                if (data == null) {
                    return;
                }
                imageUri = data.getData();
                if (imageUri == null) {
                    showToast("未获取到图片，请重试");
                    return;
                }
                startPhotoZoom(imageUri);
                break;
            // Reads a bitmap from the "data" extra, shows it, saves it under a new name and
            // uploads it the same way the crop launcher does.
            case 3:// 裁剪
                if (data == null) {
                    return;
                }
                //处理结果
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), photo);
                    sdv_icon.setImageDrawable(drawable);
                    //输出剪裁后的图片
                    String imageName = ImageUploadUtil.createImageName();
                    File file = ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR2, imageName);
                    ImageUploadUtil.saveImage(photo, file);
                    uploadFile(file);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 裁剪
     */

    public void startPhotoZoom(Uri uri) {
        // Asks the system crop for a square (aspect 1:1) JPEG of 340 by 340. With return-data
        // false the output goes to a new MediaStore image under Pictures/Crop, named by the
        // current time in milliseconds, for example 1700000000000.jpg.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出图片的尺寸和格式
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        String fileName = System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Crop");
        Uri outputUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //输出剪裁后的图片
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOutputCrop = outputUri);
        cropLauncher.launch(intent);
    }


    /**
     * 图片上传到服务器
     *
     * @param file
     */

    public void uploadFile(File file) {
        // A missing file stops here with a toast, and no request is sent.
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> fileParams = new HashMap<>();
        HashMap<String, String> dataParams = new HashMap<>();
        String pic_id = ImageUploadUtil.createImageName();
        OkHttpUtils.post()
                .addFile("img",pic_id,file)
                .url(constants.updateImgUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "上传头像失败");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(response);
                        ImgResponse imgResponse = JSON.parseObject(response, ImgResponse.class);
                        // Either way the loading dialog is dismissed, on error and on both
                        // response branches.
                        if (imgResponse.success()) {
                            imagePath = imgResponse.imgUrl;
                            showToast("上传成功");
                            setHeaderPic(imagePath);
                            userInfo.setUserHeadPic(imagePath);
                            MyApplication.getInstance().saveUserInfo(userInfo);
                        } else {
                            showToast("头像上传失败，请重试");
                        }
                        dismissLoadingDialog();
                    }
                });

    }


    /**
     * 加载图片。使用okhttp加载
     *
     * @param url 图片路径
     */
    private void setHeaderPic(String url) {
        // Null or empty URLs are skipped, so the current image stays. Requests are tagged with
        // this activity and given 20-second connect, read and write timeouts.
        if (url != null && !"".equals(url)) {
            //加载头像图片
            OkHttpUtils.get().url(url).tag(this).build().connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000).execute(new BitmapCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(Bitmap response, int id) {
                    sdv_icon.setImageBitmap(response);
                }
            });
        }
    }

    /**
     * Gives anonymous callbacks the outer activity, since this inside them refers to the callback.
     */
    private PersonalActivity getThisActivity() {
        return PersonalActivity.this;
    }

    @Override
    protected void setStatus() {

    }
}
