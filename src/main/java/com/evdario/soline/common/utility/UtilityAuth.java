package com.evdario.soline.common.utility;

/**
 * クラス「UtilityAuth」
 * 
 * 認証情報の符号化
 */
public class UtilityAuth
{
	/**
	 * メソッド「encode」
	 * 
	 * 符号化
	 * 
	 * The first long is the length in chars; the chars follow, four 16-bit chars to a long, the
	 * first char in the lowest bits. Example: "ab" becomes {2, 0x00620061}.
	 * 
	 * @param text	対象
	 * @return		結果
	 */
	public final static long[] encode(final String text)
	{
		final int len = text.length();

		final long[] rtn = new long[1 + (len + 3) / 4];

		rtn[0] = len;

		for (int i = 0; i < len; ++i)
		{
			rtn[1 + i / 4] |= ((long)text.charAt(i)) << (16 * (i % 4));
		}

		return(rtn);
	}

	/**
	 * メソッド「decode」
	 * 
	 * 復号
	 * 
	 * Reverses encode; {0} gives "".
	 * 
	 * @param data	対象
	 * @return		結果
	 */
	public final static String decode(final long[] data)
	{
		final int len = (int)data[0];

		final StringBuilder text = new StringBuilder(len);

		for (int i = 0; i < len; ++i)
		{
			text.append((char)(data[1 + i / 4] >>> (16 * (i % 4))));
		}

		final String rtn = text.toString();

		return(rtn);
	}
}
