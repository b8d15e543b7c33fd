/*
 * Registers a broadcast receiver for package install and removal events. When the affected package
 * name matches the soline prefix pattern, the receiver kills this app's own process.
 * Package.DEPENDENCE.MAIN also supplies the main package name that Guide checks.
 */
package com.evdario.soline.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.evdario.soline.common.utility.UtilityPackage;
import com.evdario.soline.twitter.utility.UtilityLog;

import java.util.regex.Pattern;

/** クラス「Package」
 *
 * 更新
 */
public class Package
{
	/** メソッド「init」
	 *
	 * 初期化
	 *
	 * @param context	取得用
	 */
	public static final void init(final Context context)
	{
		final IntentFilter filter = new IntentFilter();

		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// The package broadcasts carry a package URI as their data, so the filter must declare
		// this scheme or it matches none of them.
		filter.addDataScheme("package");

		// The receiver is a single static instance, so each call to init registers that same
		// object again.
		context.registerReceiver(onUpdate, filter);
	}

	/** メソッド「update」
	 *
	 * 更新
	 *
	 * @param intent	通知情報
	 */
	private static final void update(final Intent intent)
	{
		// The changed package's name is taken from the data URI of the broadcast.
		final String target = UtilityPackage.getName(intent.getData());

		//実行判断
		boolean kill = false;

		//起動対象
		if (PATTERN.FELLOWS.matcher(target).matches())
		{
			// The prefix pattern also covers this app's own package and the main package, so
			// adding or removing any of them triggers the kill.
			kill = true;
		}

		//終了
		if (kill)
		{
			// The kill ends this app's own process, so code after update never runs in that case.
			Process.killProcess(Process.myPid());
		}
	}

	/** 共通変数「DEPENDENCE」
	 *
	 * 依存関係
	 */
	public static final class DEPENDENCE
	{
		/** インスタンス「MAIN」 */
		public static final String MAIN = "com.evdario.soline";
	}

	/** 内部変数「PATTERN」
	 *
	 * パターン
	 */
	private static final class PATTERN
	{
		/** インスタンス「FELLOWS」 */
		public static final Pattern FELLOWS = Pattern.compile("^com\\.evdario\\.soline.*");
	}

	/** インスタンス「onUpdate」 */
	private static final BroadcastReceiver onUpdate = new BroadcastReceiver()
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			try
			{
				//開始判断
				Package.update(intent);
			}
			catch (final Exception e)
			{
				// Any failure while handling the broadcast is logged, so the receiver never throws
				// back to the system.
				UtilityLog.error(e);
			}
		}
	};
}
