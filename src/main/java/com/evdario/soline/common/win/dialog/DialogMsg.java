package com.evdario.soline.common.win.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * クラス「DialogMsg」
 * 
 * メッセージボックス
 */
public class DialogMsg
{
	/**
	 * メソッド「notify」
	 * 
	 * 表示（閉じるとlistenerを呼ぶ）
	 * 
	 * @param activity	表示先
	 * @param message	メッセージ
	 * @param icon		アイコン
	 * @param listener	閉じた時の通知先（null可）
	 */
	public final static void notify(final Activity activity, final int message, final ICON icon, final DialogInterface.OnClickListener listener)
	{
		final AlertDialog dialog = new AlertDialog.Builder(activity)
			.setIcon(icon.id)
			.setTitle(activity.getTitle())
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.create();

		// OK, back and a touch outside all end in dismiss.
		if (listener != null)
		{
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(final DialogInterface dialog)
				{
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
		}

		dialog.show();
	}

	/**
	 * クラス「ICON」
	 * 
	 * アイコン
	 */
	public static enum ICON
	{
		INFO(android.R.drawable.ic_dialog_info),
		ERROR(android.R.drawable.ic_dialog_alert);

		private ICON(final int id)
		{
			this.id = id;
		}

		private final int id;
	}
}
