/*
 * Base for a unit of work run on the worker thread: subclasses implement onExec and record at most
 * one error message through setError, and callers read isError and getMessage once the result
 * comes back.
 */
package com.evdario.soline.twitter.work;

import android.content.Context;

import java.io.Serializable;

/**
 *
 * グローバルスレッドで実施する処理のクラスです。
 *
 */
public abstract class WorkEvent implements Serializable {

	private boolean _error;					//	エラーが出たか
	private String _message;				//	エラーメッセージ

	//	エラーを設定
	protected void setError(String message) {
		// Only the first error is kept; later calls are ignored until clearError resets the flag.
		if (_error == false) {
			_error = true;
			_message = message;
		}
	}

	//	エラーを設定（リソースIDで指定）
	protected void setError(Context context, int resId) {
		if (_error == false) {
			_error = true;
			_message = context.getString(resId);
		}
	}

	//	エラーを解除
	protected void clearError() {
		_error = false;
		_message = null;
	}

	//	エラーの有無を取得
	public boolean isError() {
		return _error;
	}

	//	エラーメッセージを取得
	public String getMessage() {
		return _message;
	}

	//	中断か
	protected boolean isBreak() {
		return WorkClient.isBreak();
	}

	//	スリープさせる
	protected void sleep(long msec) {
		try {
			Thread.sleep(msec);
		} catch (Exception ex) {
		}
	}

	//	処理実行
	protected abstract void onExec(Context context);
}
