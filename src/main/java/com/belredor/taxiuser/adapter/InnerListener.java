/*
 * Callbacks for dismissing with a chosen position and City, and for locating.
 */
package com.belredor.taxiuser.adapter;

import com.belredor.taxiuser.model.City;

public interface InnerListener {
    void dismiss(int position,City city);
    void locate();
}
