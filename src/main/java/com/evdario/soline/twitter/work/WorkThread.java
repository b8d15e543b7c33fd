/*
 * Single background looper thread that runs queued WorkEvent objects one at a time, in order.
 * request posts the event to the worker's handler, counts it as pending and notifies start. After
 * onExec runs, or is skipped because break is set, the event is posted to the response handler,
 * which notifies end and decrements the count. The break flag stays set until the pending count
 * reaches zero, so break_ skips the events already queued.
 */
package com.evdario.soline.twitter.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.msg.notify.NotifyWork;
import com.evdario.soline.twitter.utility.UtilityLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * グローバルスレッドの本体です。
 *
 */
public class WorkThread extends HandlerThread {

	private final Context _context;
	private final AtomicInteger _count = new AtomicInteger();
	private final AtomicBoolean _break = new AtomicBoolean();

	private Handler _request;
	private final Handler _response;

	public WorkThread(Context context) {
		super("work", Process.THREAD_PRIORITY_BACKGROUND);

		_context = context;
		// The no-argument Handler binds to the looper of the thread constructing WorkThread, so
		// results are handled on that thread, not the worker.
		_response = new Response();
	}

	@Override
	public synchronized void start() {
		super.start();
		// Bound here to the worker's looper (getLooper waits for it), so a request right after start finds it set.
		_request = new Request(getLooper());
	}

	//	処理実行依頼
	public void request(WorkEvent value) {
		//	要求受付
		Message msg = _request.obtainMessage(0, value);
		if (!_request.sendMessage(msg)) {
			throw new RuntimeException();
		}

		//	件数加算で、処理が終了するまで残数カウントをする
		_count.incrementAndGet();

		//	UIへ通知
		NotifyWork.start(value);
	}

	//	処理の中断を指示
	public void break_() {
		//	値を更新するだけ。実際の処理は要求された処理が行なう
		_break.set(true);
	}

	//	実行待ちか
	public boolean isBusy() {
		return _count.get() > 0;
	}

	//	処理の中断を受け取れるか
	public boolean isBreak() {
		return _break.get();
	}

	//	実行部
	@SuppressLint("HandlerLeak")
	private class Request extends Handler {

		public Request(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				//	要求処理実行
				WorkEvent value = (WorkEvent) msg.obj;
				exec(value);
			} catch (Exception ex) {
				UtilityLog.error(ex);
			}
		}

		//	処理実行
		private void exec(WorkEvent value) {
			try {
				//	処理対象が中断中だったら処理させない
				if (_break.get() == true) {
					throw new App.SkipException();
				}

				//	指定された依頼を実行させる（本体）
				value.onExec(_context);
			} catch (App.SkipException se) {
				//	NOP
			} finally {
				//	結果通知
				Message msg = _response.obtainMessage(0, value);
				if (!_response.sendMessage(msg)) {
					throw new RuntimeException();
				}
			}
		}
	}

	//	結果内容
	@SuppressLint("HandlerLeak")
	private class Response extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				//	依頼元に結果を返す
				WorkEvent value = (WorkEvent) msg.obj;

				//	UIへ通知
				NotifyWork.end(value);

				//	件数更新（終了を通知）
				int count = _count.decrementAndGet();
				// The count is raised only after the message is queued, so the response can
				// decrement first; the count is clamped so it never stays negative.
				if (count < 0) {
					_count.set(0);
				}

				//	残りの件数がなくなったら処理の中断状態を解除
				if (count <= 0) {
					_break.set(false);
				}
			} catch (Exception ex) {
				UtilityLog.error(ex);
			}
		}
	}
}
