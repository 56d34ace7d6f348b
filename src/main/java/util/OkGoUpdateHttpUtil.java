/*
 * Routes the update library's GET, POST and download requests through okhttputils and turns its
 * callbacks into the update library's own callback calls. GET and POST share one adapter that
 * forwards either the body text or the error message. A download writes the body to disk inside
 * parseNetworkResponse, posts progress to the main looper through a handler, and then hands the
 * finished File to the callback.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 版本更新库的网络请求，经 okhttputils 发出；回调都在主线程。
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        GetBuilder builder = OkHttpUtils.get().url(url);
        // Each entry becomes a query parameter on the URL. The loop reads params directly, so it
        // must not be null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParams(entry.getKey(), entry.getValue());
        }
        builder.build().execute(stringCallback(callBack));
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        // Here the entries go into a form-encoded body instead of the URL.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParams(entry.getKey(), entry.getValue());
        }
        builder.build().execute(stringCallback(callBack));
    }

    private StringCallback stringCallback(final Callback callBack) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the exception's message reaches the caller; the Call and the id are
                // dropped.
                callBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onResponse(response);
            }
        };
    }

    /**
     * 下载 url 到 path/fileName，边下边报进度（0~1）
     */
    @Override
    public void download(String url, final String path, final String fileName, final FileCallback callback) {
        // The handler is bound to the main looper so that progress runs there, even though
        // okhttputils reads the body off the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // onBefore runs synchronously on the caller's thread, before the request is queued.
        callback.onBefore();
        OkHttpUtils.get().url(url).build().execute(new com.zhy.http.okhttp.callback.Callback<File>() {
            @Override
            public File parseNetworkResponse(Response response, int id) throws Exception {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                // contentLength is -1 when the server sends no length, and then progress stays at
                // 0.
                final long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    // Starting at -1 makes the first chunk always report. Example with total
                    // 1,000,000 and full 8192-byte reads: 8192 is 0% and reports, 40960 is 4% and
                    // reports, and 49152 is still 4% and is skipped. With an unknown length, a
                    // single 0 is the only report.
                    int lastPercent = -1;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        sum += len;
                        // This value is final so the Runnable below captures this chunk's
                        // progress, not a later one.
                        final float progress = total > 0 ? sum * 1.0f / total : 0;
                        // 每变化 1% 报一次
                        if ((int) (progress * 100) == lastPercent) {
                            continue;
                        }
                        lastPercent = (int) (progress * 100);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress, total);
                            }
                        });
                    }
                    out.flush();
                } finally {
                    // Both streams are closed even when a read or a write throws.
                    out.close();
                    in.close();
                }
                // This File is what okhttputils passes to onResponse below.
                return file;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(File file, int id) {
                callback.onResponse(file);
            }
        });
    }
}
