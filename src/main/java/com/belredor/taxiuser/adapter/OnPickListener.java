/*
 * Callbacks for picking a City by position, locating, or cancelling.
 */
package com.belredor.taxiuser.adapter;

import com.belredor.taxiuser.model.City;

public interface OnPickListener {
    void onPick(int position, City data);
    void onLocate();
    void onCancel();
}
