/*
 * Gives a dialog click listener that moves focus back to a chosen view when a button is pressed.
 * If the request throws, it logs instead of passing the exception on.
 */
package com.evdario.soline.common.view;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

/**
 * クラス「Focus」
 * 
 * フォーカス操作
 */
public class Focus
{
	/**
	 * クラス「Click」
	 * 
	 * メッセージを閉じるとviewにフォーカスを戻す
	 */
	public static class Click implements DialogInterface.OnClickListener
	{
		/**
		 * コンストラクタ
		 * 
		 * @param view	フォーカスを戻す先
		 */
		public Click(final View view)
		{
			_view = view;
		}

		@Override
		public void onClick(final DialogInterface dialog, final int which)
		{
			try
			{
				// which is ignored, so every button of the dialog returns focus the same way.
				_view.requestFocus();
			}
			catch (final Exception e)
			{
				Log.e("Focus", "onClick", e);
			}
		}

		private final View _view;
	}
}
