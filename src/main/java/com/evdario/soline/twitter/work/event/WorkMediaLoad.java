/*
 * Loads the image at the uri into a Bitmap on the worker thread, passing max as both limits to
 * UtilityMedia2.load. getUri returns the requested uri alongside the result. A failure leaves the
 * bitmap null and records an error.
 */
package com.evdario.soline.twitter.work.event;

import android.content.Context;
import android.graphics.Bitmap;

import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.utility.UtilityMedia2;
import com.evdario.soline.twitter.work.WorkEvent;

public class WorkMediaLoad extends WorkEvent {

	private final String _uri;
	private final int _max;
	private Bitmap _bitmap;

	public WorkMediaLoad(String uri, int max) {
		_uri = uri;
		_max = max;
	}

	public String getUri() {
		return _uri;
	}

	public Bitmap getBitmap() {
		return _bitmap;
	}

	@Override
	protected void onExec(Context context) {
		try {
			//	画像読み込み
			_bitmap = UtilityMedia2.load(context, _uri, _max, _max);
		} catch (Exception e) {
			//	エラー登録
			setError(context, R.string.work_event_err_1);
		}
	}
}
