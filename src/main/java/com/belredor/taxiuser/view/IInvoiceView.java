/*
 * Adds the outcomes of an invoice request to the base view: a JSON result or an error message.
 */
package com.belredor.taxiuser.view;

import com.alibaba.fastjson.JSONObject;

public interface IInvoiceView extends IBaseView {

    //申请发票接口
    void openInvoiceSuccess(JSONObject jsonObject);

    void openInvoiceError(String msg);

}
