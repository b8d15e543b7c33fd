package com.evdario.soline.common.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * クラス「UtilityPackage」
 * 
 * パッケージ
 */
public class UtilityPackage
{
	/**
	 * メソッド「isInstalled」
	 * 
	 * インストール確認
	 * 
	 * @param context	取得用
	 * @param name		パッケージ名
	 * @return			インストール済みなら真
	 */
	public final static boolean isInstalled(final Context context, final String name)
	{
		boolean rtn = false;

		try
		{
			context.getPackageManager().getPackageInfo(name, 0);

			rtn = true;
		}
		catch (final PackageManager.NameNotFoundException e)
		{
		}

		return(rtn);
	}

	/**
	 * メソッド「setEnabled」
	 * 
	 * コンポーネントの有効化
	 * 
	 * @param context	取得用
	 * @param name		対象
	 * @param enabled	真で有効、偽で無効
	 */
	public final static void setEnabled(final Context context, final ComponentName name, final boolean enabled)
	{
		final int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

		context.getPackageManager().setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP);
	}

	/**
	 * メソッド「getName」
	 * 
	 * パッケージ名の取得
	 * 
	 * @param uri	"package:NAME"
	 * @return		NAME
	 */
	public final static String getName(final Uri uri)
	{
		final String rtn = uri.getSchemeSpecificPart();

		return(rtn);
	}
}
