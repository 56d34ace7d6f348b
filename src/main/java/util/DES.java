/*
 * decryptDES returns decryptString as given and never reads decryptKey.
 */
package util;

/**
 * constants 中的文本按原样保留：decryptDES 不做解密，原样返回输入。
 */
public class DES {
    public static String decryptDES(String decryptString, String decryptKey) throws Exception {
        return decryptString;
    }
}
