/*
 * Asks for a search query in a dialog and opens the matching search line in the main screen, using
 * LineSearch2 and the search_2 resources. getUri stores an author and an optional starting query,
 * and onCreate puts that query into the EditText. When OK is pressed with an empty field, an info
 * message is shown that refocuses the field. SkipException then keeps the dialog open. Otherwise
 * the LineSearch2 URI is wrapped in a PacketOpen and started through MainOpen.
 */
package com.evdario.soline.twitter.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.evdario.soline.common.intent.MainOpen;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.view.Focus;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.common.win.dialog.DialogMsg;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.line.LineSearch2;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityLog;

public class Search2 extends DialogActivity implements DialogInterface.OnClickListener
{
	/**
	 * Scheme handed to TextUri.build for every URI made here; it equals this class's qualified
	 * name.
	 */
	private static final String SCHEME = "com.evdario.soline.twitter.scheme.Search2";

	// Intent

	public static final String getUri (final String author, final String query) throws Exception
	{
		final PacketUri data = new PacketUri();

		data.setAuthor(author);
		data.put(PARAM.QUERY, query);

		return TextUri.build(SCHEME, data);
	}

	// OnCreate

	private String _author;
	private String _query;

	private EditText _view_query;

	@Override
	protected void onCreate (final Bundle bundle)
	{
		super.onCreate(bundle);

		try
		{
			final Intent intent = getIntent();
			final PacketUri data = TextUri.getJson(intent.getDataString(), PacketUri.class);

			_author = data.getAuthor();
			// A missing query key gives null, and setText(null) leaves the field empty.
			_query = data.optString(PARAM.QUERY, null);

			setIcon(R.drawable.icon_search_on);
			setTitle(R.string.search_2);
			setGravity(Gravity.CENTER);
			setView(R.layout.search_2);
			_view_query = (EditText)findViewById(R.id.query);

			_view_query.setText(_query);

			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);
			// Touching outside does not close the dialog, so only the two buttons end it.
			setCanceledOnTouchOutside(false);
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
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				// The typed text is read at click time, so edits to the prefilled query are used.
				final String query = _view_query.getText().toString();

				// Only an empty string is rejected; whitespace-only input passes.
				if (TextUtils.isEmpty(query))
				{
					DialogMsg.notify(this, R.string.search_2_msg_query, DialogMsg.ICON.INFO, new Focus.Click(_view_query));
					// Jumps to the empty SkipException catch, skipping dismiss so the user can
					// correct the field.
					throw new App.SkipException();
				}

				final PacketOpen data = PacketOpen.build(LineSearch2.getUri(_author, query), 0, false);

				startActivity(MainOpen.build(data));
				// The dialog closes only after startActivity returns; other exceptions are logged
				// and the dialog stays open.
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
		 * Key shared by getUri and onCreate.
		 */
		public static final String QUERY = "query";
	}
}
