/*
 * Checks with one regex that a text is letters and digits only, with at least one of each.
 */
package com.belredor.taxiuser.app;

/**
 * Input checks.
 */
public class MethodUtil {

    /**
     * True when the text has only letters and digits and at least one of each.
     */
    public static boolean isLetterDigit(String str) {
        // The two lookaheads each demand one kind, so "abc1" passes while "abc", "123" and ""
        // fail; null gives false.
        return str != null && str.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]+$");
    }
}
