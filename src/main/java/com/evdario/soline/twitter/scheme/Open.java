/*
 * Opens a user's profile or a single tweet in an app the user picks from a chooser, then closes at
 * once. getUri stores a user and a tweet id; onCreate reads them back and builds a URL with
 * UtilityUrl. It starts an ACTION_VIEW chooser, and finish runs in the finally block whether that
 * succeeds or fails. The activity never shows a screen of its own; on failure only an open_err
 * popup appears.
 */
package com.evdario.soline.twitter.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityUrl;

public class Open extends Activity
{
	private static final String SCHEME = "com.evdario.soline.twitter.scheme.Open";
	/**
	 * Means "no tweet". Callers pass it to open the profile, and onCreate also uses it as the
	 * default when the tweet key is missing.
	 */
	public static final long NOID = -1L;

	// Intent

	public static final String getUri (final String author, final String user, final long tweet) throws Exception
	{
		final PacketUri data = new PacketUri();

		data.setAuthor(author);
		data.put(PARAM.USER, user);
		data.put(PARAM.TWEET, tweet);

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
			final long tweet = data.optLong(PARAM.TWEET, Open.NOID);

			final String url;

			// Example: tweet -1 gives getUserUrl(user); tweet 42 gives getTweetUrl(user, 42).
			if (tweet == Open.NOID)
			{
				url = UtilityUrl.getUserUrl(user);
			}
			else
			{
				url = UtilityUrl.getTweetUrl(user, tweet);
			}

			final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// A null title leaves the chooser with its default heading.
			final Intent chooser = Intent.createChooser(intent2, null);

			startActivity(chooser);
		}
		catch (final Exception e)
		{
			// Uses the application context because this activity finishes in the finally block
			// right after.
			PopupMsg.notify(getApplicationContext(), R.string.open_err, PopupMsg.ICON.ERROR);
		}
		finally
		{
			finish();
		}
	}

	// PARAM

	private static final class PARAM
	{
		public static final String USER = "user";
		public static final String TWEET = "tweet";
	}
}
