/*
 * Sets up the app's shared parts once at process start, in a fixed order beginning with
 * DataResolver and Setting. A failure in any step is logged without crashing the process.
 */
package com.evdario.soline.twitter;

import android.app.Application;

import com.evdario.soline.twitter.data.resolver.DataResolver;
import com.evdario.soline.twitter.proxy.Proxy;
import com.evdario.soline.twitter.setting.Setting;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityMedia1;
import com.evdario.soline.twitter.work.WorkClient;

/** クラス「App」
 *
 * アプリケーション
 */
public class App extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();

		try
		{
			//初期化
			DataResolver.init(this);
			Setting.init(this);
			WorkClient.init(this);
			Proxy.init(this);
			UtilityMedia1.init(this);
			Package.init(this);
			Guide.init(this);
		}
		catch (final Exception e)
		{
			// An exception from any init skips every init after it, so those parts stay
			// uninitialized while the app keeps running.
			UtilityLog.error(e);
		}
	}

	/** クラス「SkipException」
	 *
	 * 処理を静かに抜ける
	 */
	public static class SkipException extends RuntimeException
	{
	}
}
