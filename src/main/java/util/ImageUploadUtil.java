/*
 * Handles photo files for upload. It builds unique file names, creates files in a directory,
 * writes bitmaps as JPEG, reads bitmaps back from a URI, and builds a camera intent that writes
 * straight into a given file through the FileProvider.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.belredor.taxiuser.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 头像等图片的拍照、保存与读取。
 */
public class ImageUploadUtil {
    /**
     * 拍照和裁剪后图片的保存目录（外部存储下 taxiuser/image/，由 FileProvider "com.fil.user.fileprovider" 共享给相机）
     */
    public static final String CAMERA_SAVEDIR2 = Environment.getExternalStorageDirectory().getPath() + "/taxiuser/image/";
    /**
     * 大于这个字节数的图片上传前先缩小
     */
    public static final long MIN_IMAGE_SIZE = 200 * 1024;
    /**
     * The same authority that UpdateManager uses; getUriForFile throws unless a provider with this
     * authority is declared and its paths cover the file.
     */
    private static final String FILE_PROVIDER = "com.fil.user.fileprovider";
    /**
     * Shared by all calls and reset only when the process restarts; it keeps names distinct when
     * several are made within the same second.
     */
    private static int sCount = 0;

    /**
     * 以时间命名的 jpg 文件名，如 IMG_20240517_150000_1.jpg
     */
    public static synchronized String createImageName() {
        // synchronized so two threads never receive the same count.
        sCount++;
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + "_" + sCount + ".jpg";
    }

    /**
     * 目录 dir 下名为 name 的文件（目录不存在时创建）
     */
    public static File createImageFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The File is returned even if mkdirs fails; opening it for writing then throws later.
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /**
     * 把 bitmap 压缩为 jpg 写入 file
     */
    public static void saveImage(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Always quality 80 of 100; any alpha is dropped because JPEG has none.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读出 uri 指向的图片；读不到时为 null
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, and it decodes at full size
            // with no sampling.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 拍照并把照片写入 imageFile
     */
    public static Intent intentImageCapture(File imageFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Uses Config.context rather than a caller's context, so that field must be set before
        // this runs.
        Uri uri = FileProvider.getUriForFile(Config.context, FILE_PROVIDER, imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo into the content URI and read it back.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
