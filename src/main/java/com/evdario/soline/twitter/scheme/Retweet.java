/*
 * Shows a yes/no dialog for turning a retweet on or off, and passes a confirmed request to the
 * main action screen. getUri packs an author, a tweet id and a flag into a PacketUri under SCHEME.
 * onCreate reads those keys back from the intent's data string and uses the flag to choose the
 * icon and text. On Yes, onClick builds an ActionRetweet URI from the stored fields, wraps it in a
 * PacketAction, starts MainAction and dismisses.
 */
package com.evdario.soline.twitter.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.soline.common.intent.MainAction;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.action.ActionRetweet;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityLog;

@SuppressWarnings("boxing")
public class Retweet extends DialogActivity implements DialogInterface.OnClickListener
{
	/**
	 * Scheme handed to TextUri.build for every URI made here; it equals this class's qualified
	 * name.
	 */
	private static final String SCHEME = "com.evdario.soline.twitter.scheme.Retweet";

	// Intent

	public static final String getUri (final String author, final long id, final boolean flag) throws Exception
	{
		final PacketUri data = new PacketUri();

		data.setAuthor(author);
		data.put(PARAM.ID, id);
		data.put(PARAM.FLAG, flag);

		return TextUri.build(SCHEME, data);
	}

	// OnCreate

	private String _author;
	private long _id;
	private boolean _flag;

	private ImageView _view_icon;
	private TextView _view_text;

	@Override
	protected void onCreate (final Bundle bundle)
	{
		// Made before super.onCreate; false asks the base dialog for no title row.
		requestTitle(false);

		super.onCreate(bundle);

		// Parsing or view errors are logged and leave the fields at their defaults (null, 0,
		// false), and onClick would then send those values.
		try
		{
			final Intent intent = getIntent();
			final PacketUri data = TextUri.getJson(intent.getDataString(), PacketUri.class);

			_author = data.getAuthor();
			_id = data.getLong(PARAM.ID);
			_flag = data.getBoolean(PARAM.FLAG);

			setView(R.layout.retweet);
			_view_icon = (ImageView)findViewById(R.id.icon);
			_view_text = (TextView)findViewById(R.id.text);

			// true shows the "on" icon with retweet_1 and false the "off" icon with retweet_2; the
			// flag then goes unchanged to ActionRetweet.getUri.
			if (_flag)
			{
				_view_icon.setImageResource(R.drawable.icon_retweet_on);
				_view_text.setText(R.string.retweet_1);
			}
			else
			{
				_view_icon.setImageResource(R.drawable.icon_retweet_off);
				_view_text.setText(R.string.retweet_2);
			}

			// Both buttons share this onClick, which branches on the which argument.
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.YES, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.NO, this);
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}
	}

	// OnClickListener

	@Override
	public void onClick (final DialogInterface dialog, final int which)
	{
		try
		{
			// Every button other than positive cancels.
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				final String uri = ActionRetweet.getUri(_author, _id, _flag);

				final PacketAction data = PacketAction.build(uri);

				// dismiss runs only after startActivity returns; if building the action throws,
				// the dialog stays open and the error is logged.
				startActivity(MainAction.build(data));
				dismiss();
			}
			else
			{
				cancel();
			}
		}
		catch (final App.SkipException e)
		{
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}
	}

	// PARAM

	private static final class PARAM
	{
		/**
		 * Keys shared by getUri and onCreate; both must use the same names.
		 */
		public static final String ID = "id";
		public static final String FLAG = "flag";
	}
}
