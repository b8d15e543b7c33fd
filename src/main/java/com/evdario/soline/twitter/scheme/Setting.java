/*
 * Edits one bit of the SettingMedia1 flags through a checkbox dialog. onCreate reads the stored
 * flags and checks the box when the TWITTER bit is set. OK builds a new flags value from
 * SettingMedia1.DEFAULT, applies the checkbox to the TWITTER bit and saves it. Cancel leaves the
 * stored flags as they were.
 */
package com.evdario.soline.twitter.scheme;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CheckBox;

import com.evdario.soline.common.utility.UtilityFlag;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.setting.SettingMedia1;
import com.evdario.soline.twitter.utility.UtilityLog;

public class Setting extends DialogActivity implements DialogInterface.OnClickListener
{
	// OnCreate

	private CheckBox _view_media1_twitter;

	@Override
	protected void onCreate (final Bundle bundle)
	{
		super.onCreate(bundle);

		try
		{
			// Stored flags are read only to set the checkbox's starting state.
			final int media1 = SettingMedia1.getFlags();

			setIcon(R.drawable.ic_launcher);
			setTitle(R.string.setting);
			setView(R.layout.setting);
			_view_media1_twitter = (CheckBox)findViewById(R.id.media1_twitter);

			// Checked when the TWITTER bit is present in the stored flags.
			_view_media1_twitter.setChecked(UtilityFlag.is(media1, SettingMedia1.FLAG.TWITTER));

			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);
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
				// The saved value starts from DEFAULT, not from the flags read in onCreate, so
				// every bit other than TWITTER is written as it is in DEFAULT.
				final int media1 = SettingMedia1.DEFAULT;

				// The TWITTER bit is applied according to the checkbox, and the result is stored
				// before the dialog closes.
				SettingMedia1.setFlags(UtilityFlag.add(media1, SettingMedia1.FLAG.TWITTER, _view_media1_twitter.isChecked()));
				dismiss();
			}
			else
			{
				// Any button other than OK closes the dialog without saving.
				cancel();
			}
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}
	}
}
