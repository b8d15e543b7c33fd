package com.evdario.soline.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

/**
 * クラス「PanelHV」
 * 
 * 縦横にスクロールするパネル（内容は一つ）
 */
public class PanelHV extends ScrollView
{
	/**
	 * コンストラクタ
	 * 
	 * @param context	取得用
	 * @param attrs		属性
	 */
	public PanelHV(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		// The vertical scroll holds a horizontal one, which holds the content.
		_view_h = new HorizontalScrollView(context);

		addView(_view_h, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * メソッド「setContentView」
	 * 
	 * @param view	内容
	 */
	public void setContentView(final View view)
	{
		_view_h.removeAllViews();
		_view_h.addView(view);
	}

	private final HorizontalScrollView _view_h;
}
