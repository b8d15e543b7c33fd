/*
 * Base for server-backed events: its setError prefers the error text Proxy reports, and falls back
 * to the resource string when that text is empty or null, or when fetching it throws.
 */
package com.evdario.soline.twitter.work.event;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.soline.twitter.proxy.Proxy;
import com.evdario.soline.twitter.work.WorkEvent;

public abstract class WorkServer extends WorkEvent {

	@Override
	protected void setError(Context context, int resId) {
		//	サーバから取得したエラーを優先する
		String errorMessage = null;
		try {
			errorMessage = Proxy.getError();
		} catch (Exception e) {
		}

		if (!TextUtils.isEmpty(errorMessage)) {
			super.setError(errorMessage);
		} else {
			super.setError(context, resId);
		}
	}
}
