/*
 * Shows a guide dialog whose message depends on whether the package named in
 * Package.DEPENDENCE.MAIN is installed. init enables this activity's component only when that
 * package is missing. onCreate checks the same condition again when the dialog opens, showing the
 * link view only in the missing case.
 */
package com.evdario.soline.twitter;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdario.soline.common.utility.UtilityPackage;
import com.evdario.soline.common.view.TextHtml;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.twitter.utility.UtilityLog;

/** クラス「Guide」
 *
 * 案内
 */
public class Guide extends DialogActivity implements DialogInterface.OnClickListener
{
	/** メソッド「init」
	 *
	 * 初期化
	 *
	 * @param context	取得用
	 */
	public final static void init(final Context context)
	{
		// The same install check is repeated in onCreate, so the component state set here and the
		// dialog's content follow the same rule.
		final boolean main = UtilityPackage.isInstalled(context, Package.DEPENDENCE.MAIN);

		final ComponentName name = new ComponentName(context, Guide.class);

		// Enabled only when the main package is absent; if it is installed, this activity is
		// disabled.
		UtilityPackage.setEnabled(context, name, !main);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// The install state is read again when the dialog opens, so the content reflects the
			// package state at that moment.
			final boolean main = UtilityPackage.isInstalled(this, Package.DEPENDENCE.MAIN);

			//ウィンドウ管理
			setIcon(R.drawable.ic_launcher);
			setTitle(R.string.app_name);
			setView(R.layout.guide);
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);

			final TextView view_msg=(TextView)			findViewById(R.id.msg);
			final TextHtml view_link=(TextHtml)			findViewById(R.id.link);

			//表示確定
			if (main)
			{
				view_msg.setText(R.string.guide_msg_1);

				// The link is hidden completely with GONE, so it also takes up no space in the
				// layout.
				view_link.setVisibility(View.GONE);
			}
			else
			{
				view_msg.setText(R.string.guide_msg_2);

				view_link.setText(getString(R.string.guide_link));
				view_link.setVisibility(View.VISIBLE);
			}
		}
		catch (final Exception e)
		{
			// An error is logged, and the dialog stays with whatever setup completed before the
			// failure.
			UtilityLog.error(e);
		}
	}

	/** メソッド「onClick」
	 *
	 * イベント処理
	 *
	 * @param dialog	操作対象
	 * @param which		ボタン種別
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		try
		{
			// Only the positive button is set, and any click closes the dialog.
			dismiss();
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}
	}
}
