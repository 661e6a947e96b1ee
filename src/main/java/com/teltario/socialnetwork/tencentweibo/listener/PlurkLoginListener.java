/*
 * Login callback contract: success delivers a Bundle, while failure and cancellation deliver a
 * message string.
 */
package com.teltario.socialnetwork.tencentweibo.listener;

import android.os.Bundle;

public interface PlurkLoginListener {
	public void onSuccess(Bundle values);
	public void onFail(String value);
	public void onCancel(String value);
}
