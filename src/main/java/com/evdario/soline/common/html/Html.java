package com.evdario.soline.common.html;

import org.xmlpull.v1.XmlPullParserFactory;

/**
 * クラス「Html」
 * 
 * HTML共通
 */
public class Html
{
	/** インスタンス「FACTORY」 */
	public final static XmlPullParserFactory FACTORY = newFactory();

	/**
	 * メソッド「newFactory」
	 * 
	 * 生成
	 * 
	 * @return	結果
	 */
	private final static XmlPullParserFactory newFactory()
	{
		XmlPullParserFactory rtn = null;

		try
		{
			// Android's own implementation (kxml), whose newSerializer() HtmlBuilder writes with.
			rtn = XmlPullParserFactory.newInstance();
		}
		catch (final Exception e)
		{
			throw new RuntimeException(e);
		}

		return(rtn);
	}
}
