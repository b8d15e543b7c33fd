/*
 * Server operation run on the worker thread: it connects through Proxy for the uri and then
 * performs the action. Any failure records an error, which WorkServer may replace with the
 * server's message. It then reports the outcome in a popup.
 */
package com.evdario.soline.twitter.work.event;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.proxy.Proxy;

public class WorkAction extends WorkServer {

	private final String _uri;
	private final int _notify;

	public WorkAction(String uri, int notify) {
		_uri = uri;
		_notify = notify;
	}

	@Override
	protected void onExec(Context context) {
		try {
			//	サーバ接続
			int cr = Proxy.connect(_uri);
			// Any connect result other than 2 counts as a failure and goes to the generic error
			// path.
			if (cr != 2) {
				throw new RuntimeException();
			}

			//	操作実施
			PacketEntry mr = Proxy.action(_uri);
			if (mr == null) {
				throw new RuntimeException();
			}
		} catch (App.SkipException e) {
			//	処理スキップ
		} catch (Exception e) {
			//	エラー登録
			setError(context, R.string.work_event_err_1);
		} finally {
			//	結果通知
			notify(context);
		}
	}

	//	結果をUIスレッドに通知
	private void notify(Context context) {
		try {
			//	エラーの有無で表示を切り替える
			if (isError() == false) {
				// A zero message id means success shows no popup.
				if (_notify != 0) {
					//	ポップアップ表示（正常時）
					PopupMsg.notify(context, _notify, PopupMsg.ICON.INFO);
				}
			} else {
				//	ポップアップ表示（エラー時）
				PopupMsg.notify(context, getMessage(), PopupMsg.ICON.ERROR);
			}
		} catch (Exception e) {
			//	NOP
		}
	}
}
