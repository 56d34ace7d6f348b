/*
 * Encrypts a string for the server and returns it as Base64 with no line breaks.
 */
package util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 发给服务器的手机号、验证码、密码的加密：DES/CBC/PKCS5Padding，
 * 密钥与向量各取 8 个字符的 UTF-8 字节，结果为标准 Base64（带 = 填充，不换行）。
 */
public class DESUtils {

    /**
     * @return 密文；data 为 null 或加密失败时返回 null
     */
    public static String encrypt(String data, String key, String iv) {
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec takes the first 8 bytes of the key and throws if there are fewer. The IV
            // must be exactly 8 bytes or init throws. A null data throws in getBytes. Every one of
            // these failures returns null.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(keySpec),
                    new IvParameterSpec(iv.getBytes("UTF-8")));
            byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
