/*
 * Copies the bytes behind a URI into a local file. open picks a stream by scheme: a URL connection
 * for http and https, or the content resolver for android.resource and content. download then
 * pumps the stream into the file in 8 KB chunks. Both streams are closed in finally blocks, the
 * output first, even when reading or writing throws.
 */
package com.evdario.soline.common.utility;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * クラス「UtilityDownload」
 * 
 * ダウンロード
 */
public class UtilityDownload
{
	/**
	 * メソッド「download」
	 * 
	 * 画像をファイルへ複写
	 * 
	 * @param context	取得用
	 * @param uri		http(s)、android.resource、content
	 * @param dest		出力先ファイル
	 */
	public final static void download(final Context context, final String uri, final String dest) throws Exception
	{
		final InputStream is = open(context, uri);

		try
		{
			// If the file cannot be created, the outer finally still closes the input stream that
			// is already open.
			final OutputStream os = new FileOutputStream(dest);

			try
			{
				final byte[] buffer = new byte[8192];

				// read gives -1 only at end of stream, so a zero-length read keeps the loop going
				// instead of ending the copy.
				for (int len; (len = is.read(buffer)) >= 0; )
				{
					os.write(buffer, 0, len);
				}
			}
			finally
			{
				os.close();
			}
		}
		finally
		{
			is.close();
		}
	}

	/**
	 * 入力の取得
	 * 
	 * @param context	取得用
	 * @param uri		対象
	 * @return			結果
	 */
	private final static InputStream open(final Context context, final String uri) throws Exception
	{
		InputStream rtn = null;

		final String scheme = Uri.parse(uri).getScheme();

		if ("http".equals(scheme) || "https".equals(scheme))
		{
			rtn = new URL(uri).openConnection().getInputStream();
		}
		else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme) || ContentResolver.SCHEME_CONTENT.equals(scheme))
		{
			rtn = context.getContentResolver().openInputStream(Uri.parse(uri));
		}
		else
		{
			// Any other scheme is refused before anything is opened. That includes file and a URI
			// with no scheme, where getScheme gives null.
			throw new IllegalArgumentException(uri);
		}

		return(rtn);
	}
}
