/*
 * Shares a profile or tweet link as plain text through a chooser, then closes at once. getUri
 * stores a user, a tweet id and an optional title. onCreate reads them back, picks a profile URL
 * or a tweet URL with UtilityUrl, and joins the title and URL with getText. It then sends the
 * result as the EXTRA_TEXT of an ACTION_SEND chooser. finish runs in the finally block on both
 * success and failure, and a failure shows a send_err popup.
 */
package com.evdario.soline.twitter.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityUrl;

public class Send extends Activity
{
	private static final String SCHEME = "com.evdario.soline.twitter.scheme.Send";
	/**
	 * Means "no tweet": passing it, or leaving the key out, shares the user's profile URL.
	 */
	public static final long NOID = -1L;

	// Intent

	public static final String getUri (final String author, final String user, final long tweet, final String title) throws Exception
	{
		final PacketUri data = new PacketUri();

		data.setAuthor(author);
		data.put(PARAM.USER, user);
		data.put(PARAM.TWEET, tweet);
		data.put(PARAM.TITLE, title);

		return TextUri.build(SCHEME, data);
	}

	// OnCreate

	@Override
	protected void onCreate (final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			final Intent intent = getIntent();
			final PacketUri data = TextUri.getJson(intent.getDataString(), PacketUri.class);

			final String user = data.getString(PARAM.USER);
			final long tweet = data.optLong(PARAM.TWEET, NOID);
			final String title = data.optString(PARAM.TITLE, null);

			final String url;

			// Example: tweet -1 gives getUserUrl(user); tweet 42 gives getTweetUrl(user, 42).
			if (tweet == NOID)
			{
				url = UtilityUrl.getUserUrl(user);
			}
			else
			{
				url = UtilityUrl.getTweetUrl(user, tweet);
			}

			final Intent intent2 = new Intent(Intent.ACTION_SEND);

			// The text/plain type with EXTRA_TEXT lets any app that accepts shared text receive
			// the title and URL together.
			intent2.setType("text/plain");
			intent2.putExtra(Intent.EXTRA_TEXT, Send.getText(title, url));

			final Intent chooser = Intent.createChooser(intent2, null);

			startActivity(chooser);
		}
		catch (final Exception e)
		{
			// Uses the application context because this activity finishes in the finally block
			// right after.
			PopupMsg.notify(getApplicationContext(), R.string.send_err, PopupMsg.ICON.ERROR);
		}
		finally
		{
			finish();
		}
	}

	// Send

	private static final String getText (final String title, final String url)
	{
		final StringBuilder buffer = new StringBuilder();

		// Example: title "Hi" and url U give "Hi\nU"; a null or empty title gives just U.
		if (!TextUtils.isEmpty(title))
		{
			buffer.append(title);
			buffer.append("\n");
		}

		buffer.append(url);

		return buffer.toString();
	}

	// PARAM

	private static final class PARAM
	{
		public static final String USER = "user";
		public static final String TWEET = "tweet";
		/**
		 * Title is optional; onCreate reads it with a null default.
		 */
		public static final String TITLE = "title";
	}
}
