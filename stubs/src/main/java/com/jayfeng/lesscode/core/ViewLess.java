/* Replacement for lesscode's ViewLess (com.jayfeng.lesscode.core), not served here: the typed findViewById shortcut. */
package com.jayfeng.lesscode.core;

import android.view.View;

public class ViewLess {
    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }
}
