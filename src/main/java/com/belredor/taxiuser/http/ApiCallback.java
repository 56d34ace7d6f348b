/*
 * Callback contract that separates a parsed success, a server status error and an I/O failure.
 */
package com.belredor.taxiuser.http;

import java.io.IOException;

public interface ApiCallback<T> {
	public void onSuccess(T response);
	public void onError(int status, String msg);
	public void onFailure(IOException ex);
}
