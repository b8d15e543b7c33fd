package com.evdario.soline.twitter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evdario.soline.twitter.api.Operate;

/** クラス「Server」
 *
 * サーバ
 */
public class Server extends Service
{
	/** メソッド「onBind」
	 *
	 * 開始
	 *
	 * @param intent	開始情報
	 * @return			通信用実行体
	 */
	@Override
	public IBinder onBind(final Intent intent)
	{
		// Each bind gets a new Operate bound to this service.
		return(new Operate(this));
	}

	/** インスタンス「NAME」
	 *
	 * 名称
	 */
	public static final String NAME = "com.evdario.soline.twitter.Server";
}
