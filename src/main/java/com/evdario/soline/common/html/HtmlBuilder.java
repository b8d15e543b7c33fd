/*
 * Builds HTML markup by driving an XmlSerializer that writes into a caller-supplied Writer. Each
 * tag method emits either a start or an end tag, or a complete empty element, so callers must open
 * and close tags in proper nesting order. TEXT and the attribute values for links and images pass
 * through escape first, which keeps the serializer from receiving characters outside the ranges it
 * accepts. HTML writes raw markup straight to the shared writer after a flush, and toString and
 * close also flush first, so output always reaches the writer in call order.
 */
package com.evdario.soline.common.html;

import java.io.StringWriter;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

/**
 * クラス「HtmlBuilder」
 * 
 * HTML作成
 */
public class HtmlBuilder
{
	/**
	 * コンストラクタ
	 * 
	 * @param writer	出力先
	 */
	public HtmlBuilder(final Writer writer) throws Exception
	{
		// The writer is kept as well as handed to the serializer, because HTML, toString and close
		// use it directly.
		_writer = writer;

		_xml = Html.FACTORY.newSerializer();

		// Every later call writes through this writer, so it must be set before any tag method is
		// used.
		_xml.setOutput(writer);
	}

	/**
	 * コンストラクタ
	 */
	public HtmlBuilder() throws Exception
	{
		// With a StringWriter as the target, toString returns all the markup written so far.
		this(new StringWriter());
	}

	/**
	 * メソッド「close」
	 * 
	 * 書き出し
	 */
	public void close() throws Exception
	{
		// The flush comes before the close so that nothing the serializer still holds is lost when
		// the writer shuts.
		_xml.flush();
		
		_writer.close();
	}

	/**
	 * メソッド「toString」
	 * 
	 * 文字化
	 * 
	 * @return	結果
	 */
	@Override
	public String toString()
	{
		// Stays null if flushing fails, so callers can get null instead of an exception.
		String rtn = null;

		try
		{
			_xml.flush();

			// Returns the writer's own toString, which is the accumulated markup only for the
			// StringWriter of the no-argument constructor.
			rtn = _writer.toString();
		}
		catch (final Exception e)
		{
		}

		return(rtn);
	}

	/**
	 * メソッド「BR」
	 * 
	 * 改行
	 */
	public void BR() throws Exception
	{
		_xml.startTag(null, "br");
		_xml.endTag(null, "br");
	}

	/**
	 * メソッド「BR」
	 * 
	 * 改行
	 */
	public void BR(final int count) throws Exception
	{
		// A count of zero or less writes nothing; a count of 3 writes three br elements.
		for (int i = 0; i < count; ++i)
		{
			BR();
		}
	}

	/**
	 * メソッド「P」
	 * 
	 * 段落
	 */
	public void P(final boolean start) throws Exception
	{
		// true opens the element and false closes it, so the two calls must bracket its content.
		if (start)
		{
			_xml.startTag(null, "p");
		}
		else
		{
			_xml.endTag(null, "p");
		}
	}

	/**
	 * メソッド「DIV」
	 * 
	 * 分割
	 */
	public void DIV(final String align) throws Exception
	{
		_xml.startTag(null, "div");

		if (align != null)
		{
			// Attributes must follow the start tag before any content, which is why they are set
			// here, while the tag is still open.
			_xml.attribute(null, "align", align);
		}
	}

	/**
	 * メソッド「DIV」
	 * 
	 * 分割
	 */
	public void DIV() throws Exception
	{
		_xml.endTag(null, "div");
	}

	/**
	 * メソッド「BLOCKQUOTE」
	 * 
	 * 引用
	 */
	public void BLOCKQUOTE(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "blockquote");
		}
		else
		{
			_xml.endTag(null, "blockquote");
		}
	}

	/**
	 * メソッド「LI」
	 * 
	 * リスト
	 */
	public void LI(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "li");
		}
		else
		{
			_xml.endTag(null, "li");
		}
	}

	/**
	 * メソッド「H1」
	 * 
	 * 見出し
	 */
	public void H1(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "h1");
		}
		else
		{
			_xml.endTag(null, "h1");
		}
	}

	/**
	 * メソッド「H2」
	 * 
	 * 見出し
	 */
	public void H2(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "h2");
		}
		else
		{
			_xml.endTag(null, "h2");
		}
	}

	/**
	 * メソッド「H3」
	 * 
	 * 見出し
	 */
	public void H3(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "h3");
		}
		else
		{
			_xml.endTag(null, "h3");
		}
	}

	/**
	 * メソッド「H4」
	 * 
	 * 見出し
	 */
	public void H4(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "h4");
		}
		else
		{
			_xml.endTag(null, "h4");
		}
	}

	/**
	 * メソッド「H5」
	 * 
	 * 見出し
	 */
	public void H5(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "h5");
		}
		else
		{
			_xml.endTag(null, "h5");
		}
	}

	/**
	 * メソッド「H6」
	 * 
	 * 見出し
	 */
	public void H6(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "h6");
		}
		else
		{
			_xml.endTag(null, "h6");
		}
	}

	/**
	 * メソッド「B」
	 * 
	 * 太字
	 */
	public void B(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "b");
		}
		else
		{
			_xml.endTag(null, "b");
		}
	}

	/**
	 * メソッド「I」
	 * 
	 * 斜字
	 */
	public void I(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "i");
		}
		else
		{
			_xml.endTag(null, "i");
		}
	}

	/**
	 * メソッド「STRONG」
	 * 
	 * 強調
	 */
	public void STRONG(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "strong");
		}
		else
		{
			_xml.endTag(null, "strong");
		}
	}

	/**
	 * メソッド「EM」
	 * 
	 * 強調
	 */
	public void EM(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "em");
		}
		else
		{
			_xml.endTag(null, "em");
		}
	}

	/**
	 * メソッド「BIG」
	 * 
	 * 大型
	 */
	public void BIG(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "big");
		}
		else
		{
			_xml.endTag(null, "big");
		}
	}

	/**
	 * メソッド「SMALL」
	 * 
	 * 小型
	 */
	public void SMALL(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "small");
		}
		else
		{
			_xml.endTag(null, "small");
		}
	}

	/**
	 * メソッド「U」
	 * 
	 * 下線
	 */
	public void U(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "u");
		}
		else
		{
			_xml.endTag(null, "u");
		}
	}

	/**
	 * メソッド「STRIKE」
	 * 
	 * 取消線
	 */
	public void STRIKE(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "strike");
		}
		else
		{
			_xml.endTag(null, "strike");
		}
	}

	/**
	 * メソッド「SUP」
	 * 
	 * 上付
	 */
	public void SUP(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "sup");
		}
		else
		{
			_xml.endTag(null, "sup");
		}
	}

	/**
	 * メソッド「SUB」
	 * 
	 * 下付
	 */
	public void SUB(final boolean start) throws Exception
	{
		if (start)
		{
			_xml.startTag(null, "sub");
		}
		else
		{
			_xml.endTag(null, "sub");
		}
	}

	/**
	 * メソッド「FONT」
	 * 
	 * 表示の開始
	 */
	public void FONT(final String color, final String face) throws Exception
	{
		// Opens a font element that stays open until FONT() with no arguments is called; a null
		// color or face leaves that attribute out.
		_xml.startTag(null, "font");

		if (color != null)
		{
			_xml.attribute(null, "color", color);
		}

		if (face != null)
		{
			_xml.attribute(null, "face", face);
		}
	}

	/**
	 * メソッド「FONT」
	 * 
	 * 表示の終端
	 */
	public void FONT() throws Exception
	{
		_xml.endTag(null, "font");
	}

	/**
	 * メソッド「A」
	 * 
	 * リンク
	 */
	public void A(final String href) throws Exception
	{
		_xml.startTag(null, "a");

		// The href is passed through escape, so control characters are turned into spaces before
		// the serializer writes the value.
		_xml.attribute(null, "href", escape(href, ' '));
	}

	/**
	 * メソッド「A」
	 * 
	 * リンク
	 */
	public void A(final String href, final Boolean underline, final Boolean color) throws Exception
	{
		_xml.startTag(null, "a");

		_xml.attribute(null, "href", escape(href, ' '));

		if (underline != null)
		{
			// Boolean values are written as the strings true or false, and a null leaves the
			// attribute out.
			_xml.attribute(null, "underline", String.valueOf(underline));
		}

		if (color != null)
		{
			_xml.attribute(null, "color", String.valueOf(color));
		}
	}

	/**
	 * メソッド「A」
	 * 
	 * リンク
	 */
	public void A() throws Exception
	{
		_xml.endTag(null, "a");
	}

	/**
	 * メソッド「IMG」
	 * 
	 * 画像
	 */
	public void IMG(final String src, final Integer width, final Integer height) throws Exception
	{
		// Written as a complete empty element, so an image never has children and needs no closing
		// call.
		_xml.startTag(null, "img");

		_xml.attribute(null, "src", escape(src, ' '));

		if (width != null)
		{
			_xml.attribute(null, "width", String.valueOf(width));
		}

		if (height != null)
		{
			_xml.attribute(null, "height", String.valueOf(height));
		}

		_xml.endTag(null, "img");
	}

	/**
	 * メソッド「TIME」
	 * 
	 * 時間
	 */
	public void TIME(final long value, final String format) throws Exception
	{
		_xml.startTag(null, "time");

		// The long value is written in decimal; a null format leaves the format attribute out.
		_xml.attribute(null, "value", String.valueOf(value));

		if (format != null)
		{
			_xml.attribute(null, "format", format);
		}

		_xml.endTag(null, "time");
	}

	/**
	 * メソッド「WBR」
	 * 
	 * 改行可能
	 */
	public void WBR() throws Exception
	{
		_xml.startTag(null, "wbr");
		_xml.endTag(null, "wbr");
	}

	/**
	 * メソッド「TEXT」
	 * 
	 * テキスト
	 */
	public void TEXT(final String text) throws Exception
	{
		// escape only swaps characters outside the accepted ranges for a space; escaping of markup
		// characters such as < or & is left to the serializer.
		_xml.text(escape(text, ' '));
	}

	/**
	 * メソッド「HTML」
	 * 
	 * HTML
	 */
	public void HTML(final String text) throws Exception
	{
		// Flushing first makes the serializer's pending output reach the writer before the raw
		// text, so the order of calls is kept.
		_xml.flush();

		// The text goes out unescaped and is not tracked by the serializer, so it must already be
		// well-formed markup.
		_writer.write(text);
	}

	/**
	 * 不正文字の置換
	 * 
	 * @param src	対象
	 * @param sub	{@code <0020, 0xD7FF} and {@code <0xE000, 0xFFFD} 以外の置換
	 * @return		結果
	 */
	private final static String escape(final String src, final char sub)
	{
		// A null src fails here, since its length is read without a check.
		final int len = src.length();

		final StringBuilder text = new StringBuilder(len);

		for (int i = 0; i < len; ++i)
		{
			final char ch = src.charAt(i);

			// Keeps characters from space through U+D7FF. Tab, newline, carriage return and the
			// other control characters fall below space and are replaced.
			if (' ' <= ch && ch <= '\uD7FF')
			{
				text.append(ch);
			}
			else if ('\uE000' <= ch && ch <= '\uFFFD')
			{
				// Keeps U+E000 through U+FFFD. Surrogate halves lie between the two ranges, so a
				// supplementary character such as an emoji becomes two copies of sub.
				text.append(ch);
			}
			else
			{
				// Each rejected character maps to exactly one sub character, so the result has the
				// same length as the input; for example, "a\tb" becomes "a b".
				text.append(sub);
			}
		}

		return(text.toString());
	}

	private final Writer		_writer;
	private final XmlSerializer	_xml;
}
