/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as Base64 text.
 */
package util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（UTF-8 字节），结果为标准 Base64（24 个字符，带 = 填充，不换行）。
 */
public class MD5Encoder {
    public static String EncoderByMd5(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // getInstance throws NoSuchAlgorithmException when the platform has no MD5, and the caller
        // has to handle it.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        return Base64.encodeToString(md5.digest(str.getBytes("utf-8")), Base64.NO_WRAP);
    }
}
