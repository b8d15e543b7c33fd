/*
 * A text view that renders any text it is given as HTML and lets its links be tapped. The link
 * color comes from the theme attribute commonTextColorLink.
 */
package com.evdario.soline.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdario.soline.common.R;

/**
 * クラス「TextHtml」
 * 
 * HTMLの表示（リンクを開ける）
 */
public class TextHtml extends TextView
{
	/**
	 * コンストラクタ
	 * 
	 * @param context	取得用
	 * @param attrs		属性
	 */
	public TextHtml(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		// The attributes are read from the context's theme without this view's own attrs. If the
		// theme lacks the color, 0 is used. The array is recycled right after the read.
		final TypedArray array = context.obtainStyledAttributes(R.styleable.CommonTheme);

		setLinkTextColor(array.getColor(R.styleable.CommonTheme_commonTextColorLink, 0));

		array.recycle();

		// LinkMovementMethod is what makes links in the rendered HTML respond to taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * メソッド「setText」
	 * 
	 * textをHTMLとして表示
	 */
	@Override
	public void setText(final CharSequence text, final BufferType type)
	{
		// text must not be null here, since toString is called on it before Html.fromHtml turns
		// the markup into styled text.
		super.setText(Html.fromHtml(text.toString()), type);
	}
}
