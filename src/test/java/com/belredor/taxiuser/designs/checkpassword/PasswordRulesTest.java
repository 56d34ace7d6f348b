/*
 * Checks ContextCheckPassWord's verdict and refusal message for each password. A password with
 * spaces around it passes, while an empty one, a letters-only or digits-only one, and one with an
 * inner space or symbol are each refused with the message asserted.
 */
package com.belredor.taxiuser.designs.checkpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The password rules that LoginPresenter applies before a new password is sent. */
public class PasswordRulesTest {

    /**
     * Asserts Check() fails, with the password as the failure message so an unexpected pass names
     * its input, then returns getWrongMsg() for the caller to compare.
     */
    private static String refused(String password) {
        ContextCheckPassWord check = ContextCheckPassWord.getInstance(password);
        assertFalse(password, check.Check());
        return check.getWrongMsg();
    }

    @Test
    public void aPasswordNeedsLettersAndDigitsOnly() {
        // Spaces at either end pass here, unlike the inner space refused below.
        assertTrue(ContextCheckPassWord.getInstance(" abc123 ").Check());
        assertEquals("不能为空值或者空字符串！", refused(""));
        assertEquals("至少需要包含一个字母或者数字！", refused("abcdef"));
        assertEquals("至少需要包含一个字母或者数字！", refused("123456"));
        assertEquals("密码中不能包含特殊符号，只能含有字母或者数字！", refused("abc 123"));
        assertEquals("密码中不能包含特殊符号，只能含有字母或者数字！", refused("abc#123"));
    }
}
