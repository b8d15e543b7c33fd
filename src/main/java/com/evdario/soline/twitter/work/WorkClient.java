/*
 * Static front for one shared background worker thread: init creates and starts it, and every
 * other call delegates to it, so init must run before request, break_, isBusy or isBreak.
 */
package com.evdario.soline.twitter.work;

import android.app.Application;

/**
 *
 * ＜概要＞
 * メインスレッド以外で非同期処理を実行します。
 *
 * ＜説明＞
 * メインスレッド以外での処理実行を一本化することにより、処理が並行して実行されることを抑えます。
 *
 */
public class WorkClient {

	private static WorkThread _thread;

	//	初期化処理
	public static final void init(Application context) {
		_thread = new WorkThread(context);
		_thread.start();
	}

	//	処理の依頼
	public static final void request(WorkEvent request) {
		_thread.request(request);
	}

	//	処理の中断を指示
	public static final void break_() {
		_thread.break_();
	}

	//	処理中か
	public static final boolean isBusy() {
		return _thread.isBusy();
	}

	//	処理が中断してるか
	protected static final boolean isBreak() {
		return _thread.isBreak();
	}
}
