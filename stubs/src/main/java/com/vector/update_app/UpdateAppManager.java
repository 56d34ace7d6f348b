/* Replacement for the update_app library (com.vector.update_app), which is not served: the checker. checkNewApp asks the HttpManager for the
 * update JSON (GET or POST), hands it to the code's parser, and on an update offers it in a dialog; accepting
 * downloads the package through the HttpManager into the app's cache folder.
 */
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.util.HashMap;

public class UpdateAppManager {
    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final boolean mPost;
    private final ExceptionHandler mExceptionHandler;
    private final IUpdateDialogFragmentListener mDialogListener;
    private UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        mHttpManager = builder.httpManager;
        mUpdateUrl = builder.updateUrl;
        mPost = builder.post;
        mExceptionHandler = builder.exceptionHandler;
        mDialogListener = builder.dialogListener;
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback httpCallback = new HttpManager.Callback() {
            @Override
            public void onResponse(final String result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAfter();
                        try {
                            mUpdateApp = callback.parseJson(result);
                        } catch (Exception e) {
                            handle(e);
                            callback.noNewApp(String.valueOf(e.getMessage()));
                            return;
                        }
                        if (mUpdateApp != null && mUpdateApp.isUpdate()) {
                            callback.hasNewApp(mUpdateApp, UpdateAppManager.this);
                        } else {
                            callback.noNewApp("没有新版本");
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAfter();
                        handle(new Exception(error));
                        callback.noNewApp(error);
                    }
                });
            }
        };
        // Sends an empty parameter map, unlike the library, which passes the params set on its
        // builder.
        if (mPost) {
            mHttpManager.asyncPost(mUpdateUrl, new HashMap<String, String>(), httpCallback);
        } else {
            mHttpManager.asyncGet(mUpdateUrl, new HashMap<String, String>(), httpCallback);
        }
    }

    /**
     * Shows a plain AlertDialog here, where the library shows its own dialog fragment.
     */
    public void showDialogFragment() {
        if (mUpdateApp == null || mActivity.isFinishing()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(mUpdateApp.getTargetSize())) {
            message.append("新版本大小：").append(mUpdateApp.getTargetSize()).append("\n\n");
        }
        if (!TextUtils.isEmpty(mUpdateApp.getUpdateLog())) {
            message.append(mUpdateApp.getUpdateLog());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("是否升级到" + mUpdateApp.getNewVersion() + "版本？")
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (!mUpdateApp.isConstraint()) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mDialogListener != null) {
                        mDialogListener.onUpdateNotifyDialogCancel(mUpdateApp);
                    }
                }
            });
        }
        builder.show();
    }

    private void download() {
        String url = mUpdateApp.getApkFileUrl();
        if (TextUtils.isEmpty(url)) {
            handle(new Exception("no download url"));
            return;
        }
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        if (fileName.isEmpty() || fileName.contains("?")) {
            fileName = "update.apk";
        }
        mHttpManager.download(url, dir.getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onError(String error) {
                handle(new Exception(error));
            }

            @Override
            public void onResponse(final File file) {
                // Only shows a toast here, unlike the library, which goes on to install the
                // downloaded package.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "下载完成：" + file.getName(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onBefore() {
            }
        });
    }

    private void handle(Exception e) {
        if (mExceptionHandler != null) {
            mExceptionHandler.onException(e);
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private ExceptionHandler exceptionHandler;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
