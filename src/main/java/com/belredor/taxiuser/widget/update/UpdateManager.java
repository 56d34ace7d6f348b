/*
 * Runs an app self-update from check to install. Builder collects the URL, the optional form body
 * and the parser, and check hands them to a single Agent that owns the whole attempt. Checker
 * fetches the reply on a worker thread and calls setInfo, which parses it there and then moves to
 * the main thread to report, download silently or prompt. Downloader streams the package into a
 * cache file on another worker thread and posts progress and completion to the main thread, where
 * Agent drives its progress dialog and launches the installer. Every failure ends in setError,
 * which closes any dialog and shows a toast.
 */
package com.belredor.taxiuser.widget.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the server for a newer version, asks the user, downloads the package and hands it to the
 * installer. Usage: create(context).setUrl(..).setPostData(..).setParser(..).check().
 * Outcomes other than an update (no newer version, failures) are shown as a toast.
 */
public class UpdateManager {

    /**
     * Each call returns a fresh Builder, so separate checks never share settings or agents.
     */
    public static Builder create(Context context) {
        return new Builder(context);
    }

    /**
     * Every field starts as null. A null url makes new URL throw inside Checker, which is reported
     * as CHECK_NETWORK. A null parser makes setInfo throw, which is reported as CHECK_PARSE.
     */
    public static class Builder {
        private final Context mContext;
        private String mUrl;
        private String mPostData;
        private IUpdateParser mParser;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Form data to POST; without it the url is fetched with GET.
         */
        public Builder setPostData(String postData) {
            mPostData = postData;
            return this;
        }

        public Builder setParser(IUpdateParser parser) {
            mParser = parser;
            return this;
        }

        /**
         * Returns at once and the outcome arrives later on the main thread; calling it twice runs
         * two independent checks with separate agents.
         */
        public void check() {
            new Agent(mContext, mParser).check(new Checker(mPostData), mUrl);
        }
    }

    /**
     * Always posts rather than running inline, so even a caller already on the main thread gets
     * the runnable after the current message; all of Agent's UI work goes through here.
     */
    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Carries one check through prompt, download and install.
     */
    private static class Agent implements ICheckAgent, IUpdateAgent, IDownloadAgent, IUpdatePrompter, OnFailureListener {
        private final Context mContext;
        private final IUpdateParser mParser;
        /**
         * Written by setInfo on the checker thread, then read on the main thread by onChecked,
         * update, onStart and ignore; the post in setInfo is the hand-over point.
         */
        private UpdateInfo mInfo;
        private File mFile;
        /**
         * Created only for non-silent downloads, so it stays null otherwise and every user checks
         * for null.
         */
        private ProgressDialog mProgress;

        Agent(Context context, IUpdateParser parser) {
            mContext = context;
            mParser = parser;
        }

        void check(IUpdateChecker checker, String url) {
            checker.check(this, url);
        }

        /**
         * Called on the checker's thread: the parser may itself use the network. The outcome is
         * handled on the main thread.
         */
        @Override
        public void setInfo(String info) {
            try {
                // Parsing happens on the checker's worker thread; any exception, a null parser
                // included, becomes CHECK_PARSE, and the return keeps onChecked from running with
                // a stale or missing mInfo.
                mInfo = mParser.parse(info);
            } catch (Exception e) {
                setError(new UpdateError(UpdateError.CHECK_PARSE, e.getMessage()));
                return;
            }
            onMain(new Runnable() {
                @Override
                public void run() {
                    onChecked();
                }
            });
        }

        private void onChecked() {
            // The order decides the outcome: no update first, then ignored, then silent, then
            // prompt. For example, hasUpdate true with isIgnorable true and an md5 equal to the
            // saved "ignore" value gives UPDATE_IGNORED, even if the release is silent.
            if (!mInfo.hasUpdate) {
                setError(new UpdateError(UpdateError.UPDATE_NO_NEWER));
            } else if (mInfo.isIgnorable && String.valueOf(mInfo.md5).equals(prefs().getString("ignore", null))) {
                setError(new UpdateError(UpdateError.UPDATE_IGNORED));
            } else if (mInfo.isSilent) {
                // A silent update skips the dialog, and onStart also skips the progress dialog, so
                // nothing is visible until the installer opens.
                update();
            } else {
                // The agent passes itself, so the dialog's listener calls update or ignore back on
                // this same agent and its mInfo.
                prompt(this);
            }
        }

        /**
         * May be called from any thread; the error is shown on the main thread.
         */
        @Override
        public void setError(final UpdateError error) {
            // Posted so the worker threads may call this. Dismissing here also closes a progress
            // dialog left open by a failed download.
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    onFailure(error);
                }
            });
        }

        @Override
        public void onFailure(UpdateError error) {
            Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void prompt(IUpdateAgent agent) {
            UpdateInfo info = agent.getInfo();
            // Converts bytes to MiB; for example, 5242880 / 1048576 gives "5.0M". A size of 0 or
            // less omits the line. String.format uses the default locale, so the decimal separator
            // can differ.
            String size = info.size > 0 ? "\n新版本大小：" + String.format("%.1fM", info.size / 1048576f) : "";
            DefaultPromptClickListener listener = new DefaultPromptClickListener(mContext, agent, true);
            // Not cancelable, so the back key cannot close it; only a button press ends the
            // prompt.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle("应用更新")
                    .setMessage("最新版本：" + info.versionName + size + "\n\n" + info.updateContent)
                    .setCancelable(false)
                    .setPositiveButton("立即更新", listener);
            // A forced update gets no "later" button, leaving update as the only choice offered.
            if (!info.isForce) {
                builder.setNegativeButton("以后再说", listener);
            }
            if (info.isIgnorable) {
                builder.setNeutralButton("忽略该版", listener);
            }
            builder.show();
        }

        @Override
        public UpdateInfo getInfo() {
            return mInfo;
        }

        @Override
        public void update() {
            // Prefers external cache and falls back to internal cache when getExternalCacheDir
            // returns null, such as when external storage is unavailable.
            File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
            // For example, versionCode 42 gives update_42.apk. Downloading the same version again
            // overwrites the file, because FileOutputStream truncates it.
            mFile = new File(dir, "update_" + mInfo.versionCode + ".apk");
            new Downloader().download(this, mInfo.url, mFile);
        }

        @Override
        public void ignore() {
            // Saves this release's md5 so later checks skip it in onChecked; apply writes the
            // value to disk asynchronously.
            prefs().edit().putString("ignore", String.valueOf(mInfo.md5)).apply();
        }

        @Override
        public void onStart() {
            if (!mInfo.isSilent) {
                mProgress = new ProgressDialog(mContext);
                mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgress.setMessage("下载中...");
                // Matches the 0–100 percent values that Downloader posts.
                mProgress.setMax(100);
                mProgress.setCancelable(false);
                mProgress.show();
            }
        }

        @Override
        public void onProgress(int progress) {
            if (mProgress != null) {
                mProgress.setProgress(progress);
            }
        }

        @Override
        public void onFinish() {
            if (mProgress != null) {
                mProgress.dismiss();
            }
            // The authority must match a FileProvider declared for the app whose paths cover the
            // directory chosen in update; otherwise getUriForFile throws, here on the main thread
            // outside Downloader's catch.
            Uri uri = FileProvider.getUriForFile(mContext, "com.fil.user.fileprovider", mFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets mContext be a non-activity context; the read grant lets the installer
            // open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(intent);
        }

        private SharedPreferences prefs() {
            // A private "update" preferences file; in this class it holds only the "ignore" key.
            return mContext.getSharedPreferences("update", Context.MODE_PRIVATE);
        }
    }

    /**
     * Fetches the version reply off the main thread and hands it to the agent on that thread.
     */
    private static class Checker implements IUpdateChecker {
        /**
         * Null or empty means a plain GET with no body.
         */
        private final String mPostData;

        Checker(String postData) {
            mPostData = postData;
        }

        @Override
        public void check(final ICheckAgent agent, final String url) {
            // Each check starts its own plain thread, since network calls are not allowed on the
            // main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        // The method and doOutput must be set before getOutputStream, which opens
                        // the connection.
                        if (mPostData != null && mPostData.length() > 0) {
                            connection.setRequestMethod("POST");
                            connection.setDoOutput(true);
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            OutputStream out = connection.getOutputStream();
                            out.write(mPostData.getBytes("UTF-8"));
                            out.close();
                        }
                        // Only 200 is accepted; for example, a 304 or 500 becomes
                        // CHECK_HTTP_STATUS with the code as its text.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            agent.setError(new UpdateError(UpdateError.CHECK_HTTP_STATUS, "" + connection.getResponseCode()));
                            return;
                        }
                        InputStream in = connection.getInputStream();
                        // Buffers the whole body in memory and decodes it as UTF-8, whatever
                        // charset the server declares.
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            body.write(buffer, 0, n);
                        }
                        in.close();
                        // Called on this worker thread, which is why the parser runs off the main
                        // thread.
                        agent.setInfo(body.toString("UTF-8"));
                    } catch (Exception e) {
                        // Any exception, a malformed URL included, becomes CHECK_NETWORK; the
                        // exception message can be null.
                        agent.setError(new UpdateError(UpdateError.CHECK_NETWORK, e.getMessage()));
                    } finally {
                        // Runs on every path, including the early return after a bad status.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Writes the package to the target file off the main thread; progress and the end are
     * reported on the main thread.
     */
    private static class Downloader implements IUpdateDownloader {

        @Override
        public void download(final IDownloadAgent agent, final String url, final File target) {
            // Runs on the caller's thread before the worker starts. update is only reached from
            // onChecked or a dialog button, both on the main thread, so the progress dialog is
            // built there.
            agent.onStart();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        // The status is checked before the target is opened, so a bad status
                        // leaves any earlier file untouched.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            agent.setError(new UpdateError(UpdateError.DOWNLOAD_HTTP_STATUS, "" + connection.getResponseCode()));
                            return;
                        }
                        // getContentLength is -1 when the length is unknown or too large for an
                        // int; then no progress is posted and the bar stays at 0 until the end.
                        long total = connection.getContentLength();
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(target);
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Uses long arithmetic so done * 100 cannot overflow. For example,
                                // done 500000 of total 2000000 gives 50000000 / 2000000 = 25.
                                // Every read posts one runnable, so an 8 KB buffer on a 20 MB file
                                // queues about 2500 posts.
                                final int progress = (int) (done * 100 / total);
                                onMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        agent.onProgress(progress);
                                    }
                                });
                            }
                        }
                        out.close();
                        in.close();
                        // Posted only after the file is closed, so the installer sees the complete
                        // package.
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                agent.onFinish();
                            }
                        });
                    } catch (Exception e) {
                        // A failure partway through leaves a partial file at target; setError also
                        // closes the progress dialog.
                        agent.setError(new UpdateError(UpdateError.DOWNLOAD_NETWORK, e.getMessage()));
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }).start();
        }
    }
}
