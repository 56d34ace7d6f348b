/*
 * Marker type for order screens; it adds nothing beyond the base view callbacks.
 */
package com.belredor.taxiuser.view;

public interface IOrderView extends IBaseView {

}
