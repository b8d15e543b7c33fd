/*
 * Reads a whole input stream into memory and decodes it as UTF-8. The stream is closed whether or
 * not reading succeeds.
 */
package com.evdario.soline.common.utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * クラス「UtilityText」
 * 
 * テキスト
 */
public class UtilityText
{
	/**
	 * メソッド「read」
	 * 
	 * 読み込み (UTF-8、ストリームは閉じる)
	 * 
	 * @param is	入力
	 * @return		結果
	 */
	public final static String read(final InputStream is) throws Exception
	{
		String rtn = null;

		try
		{
			final ByteArrayOutputStream os = new ByteArrayOutputStream();

			final byte[] buffer = new byte[4096];

			for (int len; (len = is.read(buffer)) >= 0; )
			{
				os.write(buffer, 0, len);
			}

			// Decoding waits until every byte is in, so a multi-byte character split across two
			// 4096-byte reads still decodes whole.
			rtn = os.toString("UTF-8");
		}
		finally
		{
			is.close();
		}

		return(rtn);
	}
}
