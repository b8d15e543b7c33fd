/*
 * An activity laid out as a dialog, with an icon, a title row, a content area filled from a
 * layout, and up to three buttons. It implements DialogInterface, so button listeners receive it
 * as the dialog. A subclass calls requestTitle before super.onCreate and fills the parts after it.
 * Every setter looks its views up in the common_dialog layout that onCreate sets. setButton shows
 * both the button and the button row. dismiss just finishes, while cancel first marks the result
 * as canceled.
 */
package com.evdario.soline.common.win.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evdario.soline.common.R;

/**
 * クラス「DialogActivity」
 * 
 * ダイアログ表示（アイコン、タイトル、内容、ボタン三つまで）
 */
public class DialogActivity extends SherlockFragmentActivity implements DialogInterface
{
	/**
	 * メソッド「requestTitle」
	 * 
	 * タイトル行の有無（super.onCreateより前に呼ぶ）
	 * 
	 * @param flag	表示する時true
	 */
	protected void requestTitle(final boolean flag)
	{
		_title = flag;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_dialog);

		// _title is read only here, so a requestTitle call made after onCreate no longer changes
		// the title row.
		if (!_title)
		{
			findViewById(R.id.common_title).setVisibility(View.GONE);
		}
	}

	/**
	 * メソッド「setIcon」
	 * 
	 * @param id	アイコン
	 */
	public void setIcon(final int id)
	{
		((ImageView)findViewById(R.id.common_icon)).setImageResource(id);
	}

	/**
	 * メソッド「setTitle」
	 * 
	 * @param id	タイトル
	 */
	@Override
	public void setTitle(final int id)
	{
		// Sets the activity's own title as well as the text in the custom title row.
		super.setTitle(id);

		((TextView)findViewById(R.id.common_title_text)).setText(id);
	}

	/**
	 * メソッド「setView」
	 * 
	 * 内容の設定
	 * 
	 * @param layout	レイアウト
	 */
	public void setView(final int layout)
	{
		// Inflates into common_content and attaches, so calling this twice stacks both layouts in
		// that container.
		getLayoutInflater().inflate(layout, (ViewGroup)findViewById(R.id.common_content), true);
	}

	/**
	 * メソッド「setGravity」
	 * 
	 * ウィンドウの位置
	 * 
	 * @param gravity	位置
	 */
	public void setGravity(final int gravity)
	{
		getWindow().setGravity(gravity);
	}

	/**
	 * メソッド「setButton」
	 * 
	 * ボタンの設定（押されるとlistenerに(this, which)を渡す）
	 * 
	 * @param which		ボタン種別（DialogInterface.BUTTON_*）
	 * @param text		文字
	 * @param listener	通知先
	 */
	public void setButton(final int which, final TEXT text, final DialogInterface.OnClickListener listener)
	{
		final Button button = getButton(which);

		button.setText(text.id);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				try
				{
					// The listener gets this activity as the DialogInterface, so it can call
					// dismiss or cancel to close it. An exception from the listener is logged, and
					// the dialog stays open.
					listener.onClick(DialogActivity.this, which);
				}
				catch (final Exception e)
				{
					Log.e(TAG, "onClick", e);
				}
			}
		});

		findViewById(R.id.common_buttons).setVisibility(View.VISIBLE);
	}

	/**
	 * メソッド「getButton」
	 * 
	 * @param which	ボタン種別（DialogInterface.BUTTON_*）
	 * @return		ボタン
	 */
	public Button getButton(final int which)
	{
		// Any which other than BUTTON_NEGATIVE or BUTTON_NEUTRAL maps to the positive button,
		// unknown values included.
		int id = R.id.common_button_positive;

		if (which == DialogInterface.BUTTON_NEGATIVE)
		{
			id = R.id.common_button_negative;
		}
		else if (which == DialogInterface.BUTTON_NEUTRAL)
		{
			id = R.id.common_button_neutral;
		}

		final Button rtn = (Button)findViewById(id);

		return(rtn);
	}

	/**
	 * メソッド「setCanceledOnTouchOutside」
	 * 
	 * @param flag	外側に触れると閉じる時true
	 */
	public void setCanceledOnTouchOutside(final boolean flag)
	{
		setFinishOnTouchOutside(flag);
	}

	/**
	 * メソッド「dismiss」
	 * 
	 * 閉じる
	 */
	@Override
	public void dismiss()
	{
		finish();
	}

	/**
	 * メソッド「cancel」
	 * 
	 * 取り消して閉じる
	 */
	@Override
	public void cancel()
	{
		// Setting RESULT_CANCELED replaces any result set earlier. dismiss leaves whatever result
		// was set.
		setResult(RESULT_CANCELED);

		finish();
	}

	/**
	 * クラス「TEXT」
	 * 
	 * ボタンの文字
	 */
	public static enum TEXT
	{
		OK(android.R.string.ok),
		CANCEL(android.R.string.cancel),
		YES(android.R.string.yes),
		NO(android.R.string.no);

		private TEXT(final int id)
		{
			this.id = id;
		}

		private final int id;
	}

	private final static String TAG = "DialogActivity";

	/**
	 * True by default, so the title row shows unless requestTitle(false) runs before onCreate.
	 */
	private boolean _title = true;
}
