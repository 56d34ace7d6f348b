/*
 * Gives access to update info and lets callers update or ignore.
 */
package com.belredor.taxiuser.widget.update;

public interface IUpdateAgent {
    UpdateInfo getInfo();
    void update();
    void ignore();
}
