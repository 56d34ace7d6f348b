/*
 * Click listener that also supplies a listener for search result items.
 */
package com.belredor.taxiuser.view;

import android.view.View;

public interface ISunFenSearchView  extends View.OnClickListener {
     View.OnClickListener setSearchItemOnclickEven();

}
