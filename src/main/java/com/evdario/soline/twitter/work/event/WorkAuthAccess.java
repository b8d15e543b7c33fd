/*
 * Exchanges the request token and verifier for an OAuth access token through twitter4j on the
 * worker thread. On failure the token stays null and a generic error is recorded, so callers
 * should check isError before using getToken.
 */
package com.evdario.soline.twitter.work.event;

import android.content.Context;

import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.API;
import com.evdario.soline.twitter.work.WorkEvent;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class WorkAuthAccess extends WorkEvent {

	private final RequestToken _request;
	private final String _verifier;
	private AccessToken _token;

	public WorkAuthAccess(RequestToken request, String verifier) {
		_request = request;
		_verifier = verifier;
	}

	public AccessToken getToken() {
		return _token;
	}

	@Override
	protected void onExec(Context context) {
		try {
			//	アクセストークンを取得
			Twitter api = API.get();
			_token = api.getOAuthAccessToken(_request, _verifier);
		} catch (Exception e) {
			//	エラー登録
			setError(context, R.string.work_event_err_1);
		}
	}
}
