/*
 * Builds the intent that opens the system picker over external-storage images, limited to image
 * MIME types, for the caller to start for a result.
 */
package util;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * 图片选择
 */
public class ImageUtil {

    /**
     * 从系统相册选择一张图片，结果在 data.getData() 中
     */
    public static Intent intentChooseImg() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }
}
