/*
 * Fetches an OAuth request token through twitter4j on the worker thread; its result feeds the
 * WorkAuthAccess step. A failure leaves the token null and records a generic error.
 */
package com.evdario.soline.twitter.work.event;

import android.content.Context;

import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.API;
import com.evdario.soline.twitter.work.WorkEvent;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

public class WorkAuthRequest extends WorkEvent {

	private RequestToken _token;

	public WorkAuthRequest() {
	}

	public RequestToken getToken() {
		return _token;
	}

	@Override
	protected void onExec(Context context) {
		try {
			//	リクエストトークンを取得
			Twitter api = API.get();
			// The callback uri uses an app-specific scheme.
			_token = api.getOAuthRequestToken("com.evdario.soline.twitter.scheme.authcallback://index");
		} catch (Exception e) {
			//	エラー登録
			setError(context, R.string.work_event_err_1);
		}
	}
}
