package com.evdario.soline.common.utility;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * クラス「UtilityDisplay」
 * 
 * 画面
 */
public class UtilityDisplay
{
	/**
	 * メソッド「pixel」
	 * 
	 * dpからピクセルへ (システムの密度、初期化不要)
	 * 
	 * @param dp	dp
	 * @return		ピクセル
	 */
	public final static int pixel(final int dp)
	{
		final int rtn = Math.round(dp * getDensity());

		return(rtn);
	}

	/**
	 * メソッド「dp」
	 * 
	 * ピクセルからdpへ
	 * 
	 * @param px	ピクセル
	 * @return		dp
	 */
	public final static int dp(final int px)
	{
		final int rtn = Math.round(px / getDensity());

		return(rtn);
	}

	/**
	 * メソッド「getRealSize」
	 * 
	 * 画面の実寸 (ピクセル)
	 * 
	 * @param app	取得用
	 * @return		結果
	 */
	public final static Point getRealSize(final Application app)
	{
		final Point rtn = new Point();

		final WindowManager manager = (WindowManager)app.getSystemService(Context.WINDOW_SERVICE);

		manager.getDefaultDisplay().getRealSize(rtn);

		return(rtn);
	}

	/**
	 * 密度
	 * 
	 * @return	結果
	 */
	private final static float getDensity()
	{
		final float rtn = Resources.getSystem().getDisplayMetrics().density;

		return(rtn);
	}
}
