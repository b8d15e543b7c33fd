package com.evdario.soline.common.win.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * クラス「PopupMsg」
 * 
 * ポップアップ（Toast）表示、どのスレッドからも呼べる
 */
public class PopupMsg
{
	/**
	 * メソッド「notify」
	 * 
	 * @param context	取得用
	 * @param message	メッセージ
	 * @param icon		種別
	 */
	public final static void notify(final Context context, final int message, final ICON icon)
	{
		notify(context, context.getString(message), icon);
	}

	/**
	 * メソッド「notify」
	 * 
	 * @param context	取得用
	 * @param message	メッセージ
	 * @param icon		種別
	 */
	public final static void notify(final Context context, final String message, final ICON icon)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Toast.makeText(context, message, icon.duration).show();
				}
				catch (final Exception e)
				{
					Log.e("PopupMsg", "notify", e);
				}
			}
		});
	}

	/**
	 * クラス「ICON」
	 * 
	 * 種別（エラーは長く表示）
	 */
	public static enum ICON
	{
		INFO(Toast.LENGTH_SHORT),
		ERROR(Toast.LENGTH_LONG);

		private ICON(final int duration)
		{
			this.duration = duration;
		}

		private final int duration;
	}
}
