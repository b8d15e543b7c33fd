/*
 * Shows an information dialog with the installed version name and text read from the raw info
 * resource. The text is placed inside a PanelHV. Two static helpers fetch the package info and the
 * text; each logs its own failure and returns null. onCreate then shows the unknown string in
 * place of a missing version, and an empty text view in place of missing text. The single OK
 * button closes the dialog.
 */
package com.evdario.soline.twitter.scheme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdario.soline.common.utility.UtilityText;
import com.evdario.soline.common.view.PanelHV;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.utility.UtilityLog;

import java.io.InputStream;

public class Info extends DialogActivity implements DialogInterface.OnClickListener
{
	// OnCreate

	private PanelHV _view_panel;
	private TextView _view_version;

	@Override
	protected void onCreate (final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// Both helpers run before any view is set up, so a failure in either one is contained
			// there and the dialog still opens.
			final PackageInfo info = Info.getPackageInfo(this);
			final String text = Info.readText(this);

			setIcon(R.drawable.ic_launcher);
			setTitle(R.string.info);
			setView(R.layout.info);
			_view_version = (TextView)findViewById(R.id.version);
			_view_panel = (PanelHV)findViewById(R.id.panel);

			// Inflated without a parent, then handed to the panel as its content.
			final TextView view_text = (TextView)View.inflate(this, R.layout.info_text, null);
			view_text.setText(text);

			// info is null when getPackageInfo failed.
			if (info != null)
			{
				_view_version.setText(info.versionName);
			}
			else
			{
				_view_version.setText(R.string.unknown);
			}

			_view_panel.setContentView(view_text);

			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);

			// getButton is called after setButton so that the OK button exists when it receives
			// focus.
			final Button button = getButton(DialogInterface.BUTTON_POSITIVE);
			button.requestFocus();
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
			// OK is the only button, so every click just closes the dialog.
			dismiss();
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}
	}

	// Info

	private static final PackageInfo getPackageInfo (final Context context)
	{
		PackageInfo rtn = null;

		try
		{
			final PackageManager manager = context.getPackageManager();
			final String name = context.getPackageName();

			// GET_META_DATA is requested, but only versionName is read from the result; a lookup
			// failure is logged and null is returned.
			rtn = manager.getPackageInfo(name, PackageManager.GET_META_DATA);
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}

		return rtn;
	}

	private static final String readText (final Context context)
	{
		String rtn = null;

		try
		{
			// If opening or reading the resource throws, rtn stays null, and setText(null) in
			// onCreate shows empty text.
			final InputStream is = context.getResources().openRawResource(R.raw.info);
			rtn = UtilityText.read(is);
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}

		return rtn;
	}
}
