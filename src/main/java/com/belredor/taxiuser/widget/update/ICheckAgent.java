/*
 * Receives an update check's result: info text or an error.
 */
package com.belredor.taxiuser.widget.update;

public interface ICheckAgent {

    void setInfo(String info);

    void setError(UpdateError error);
}
