/*
 * A dialog activity that composes a tweet from shared text and a shared stream URI taken from the
 * launching intent. It fills in the author spinner, the edit box, the length counter and the media
 * panel. Then it keeps _text and _media up to date through listener callbacks, and after each
 * change setView recomputes the displayed length. On OK it validates the author and the content,
 * then queues a WorkAction through WorkClient and dismisses; other buttons cancel.
 */
package com.evdario.soline.twitter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;

import com.evdario.soline.common.view.Focus;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.common.win.dialog.DialogMsg;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.twitter.api.action.ActionTweet;
import com.evdario.soline.twitter.setting.SettingAuthor;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityTweet;
import com.evdario.soline.twitter.view.EditTweet;
import com.evdario.soline.twitter.view.PanelLength;
import com.evdario.soline.twitter.view.PanelMedia;
import com.evdario.soline.twitter.view.SpinnerAuthor;
import com.evdario.soline.twitter.work.WorkClient;
import com.evdario.soline.twitter.work.event.WorkAction;

/**
 * クラス「Send」
 * 
 * ツイート送信
 */
public class Send extends DialogActivity implements SpinnerAuthor.OnListener, EditTweet.OnListener, PanelMedia.OnListener, DialogInterface.OnClickListener
{
	private final static String NOTEXT	= "";
	/**
	 * Absence of media is tested by reference with == and !=, so only assigning this exact
	 * constant marks "no media".
	 */
	private final static String NOMEDIA	= ActionTweet.NOMEDIA;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// If client work is already running, a notice is shown, and the SkipException leads to
			// cancel below without building the dialog.
			if (WorkClient.isBusy())
			{
				PopupMsg.notify(getApplication(), R.string.send_msg_busy, PopupMsg.ICON.INFO);

				throw new App.SkipException();
			}

			final Intent intent = getIntent();

			final String text = intent.getStringExtra(Intent.EXTRA_TEXT);
			final Parcelable media = intent.getParcelableExtra(Intent.EXTRA_STREAM);

			_text = (text != null) ? text : NOTEXT;
			// A stream extra that is missing or not a Uri counts as no media.
			_media = (media instanceof Uri) ? ((Uri)media).toString() : NOMEDIA;

			//ウィンドウ管理
			setIcon(R.drawable.common_ic_launcher);
			setTitle(R.string.send);
			setGravity(Gravity.CENTER);
			setView(R.layout.send);

			_view_author = (SpinnerAuthor) findViewById(R.id.author);
			_view_edit = (EditTweet) findViewById(R.id.edit);
			_view_length = (PanelLength) findViewById(R.id.length);
			_fragment_media = (PanelMedia) getSupportFragmentManager().findFragmentById(R.id.media);

			_view_author.setValue(SettingAuthor.getValue());
			_view_author.setOnListener(this);

			_view_edit.setText(_text);
			// Puts the caret after the prefilled text.
			_view_edit.setSelection(_text.length());

			_view_length.setMax(UtilityTweet.getMaxLength());

			if (_media != NOMEDIA)
			{
				_fragment_media.setUri(_media);
			}

			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);

			setCanceledOnTouchOutside(false);

			// The length is computed once here because the edit and media listeners are attached
			// only afterwards.
			setView();

			_view_edit.setOnListener(this);
			_fragment_media.setOnListener(this);
		}
		catch (final App.SkipException e)
		{
			// Reached only through the busy check, and closes the activity at once.
			cancel();
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}
	}

	@Override
	public void onAuthorChanged(final String name)
	{
		try
		{
			// The chosen author is saved, and onCreate reads it back so the next dialog opens with
			// the same author.
			SettingAuthor.setValue(name);
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}
	}

	@Override
	public void onTweetChanged(final String text)
	{
		try
		{
			_text = text;

			setView();
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}
	}

	@Override
	public void onMediaChanged(final String uri)
	{
		try
		{
			// A null uri, meaning the media was removed, resets the field to the NOMEDIA sentinel.
			_media = NOMEDIA;

			if (uri != null)
			{
				_media = uri;
			}

			setView();
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		try
		{
			// The SkipException catch inside the labelled block swallows validation stops, so the
			// dialog stays open for the user to fix the input.
			message: try
			{
				switch (which)
				{
				case DialogInterface.BUTTON_POSITIVE:
					//二重防止
					if (WorkClient.isBusy())
					{
						// Guards against a double send when work was queued after the dialog
						// opened.
						throw new App.SkipException();
					}

					final String author = _view_author.getValue();

					//ユーザ確認
					if (TextUtils.isEmpty(author))
					{
						// Shows a message and focuses the author spinner so the user can pick an
						// author.
						DialogMsg.notify(this, R.string.send_msg_user, DialogMsg.ICON.INFO, new Focus.Click(_view_author));

						throw new App.SkipException();
					}

					//送信データ確認
					if (TextUtils.isEmpty(_text) && (_media == NOMEDIA))
					{
						DialogMsg.notify(this, R.string.send_msg_text, DialogMsg.ICON.INFO, new Focus.Click(_view_edit));

						throw new App.SkipException();
					}

					// The author, text and media are packed into a URI that the queued WorkAction
					// carries, along with its completion message.
					final String uri = ActionTweet.getUri(author, _text, _media, ActionTweet.NOID);

					WorkClient.request(new WorkAction(uri, R.string.send_msg_complete));

					dismiss();

					break message;

				default:
					// Any button other than positive cancels the dialog.
					cancel();

					break message;
				}
			}
			catch (final App.SkipException e)
			{
			}
		}
		catch (final Exception e)
		{
			UtilityLog.error(e);
		}
	}

	/**
	 * メソッド「setView」
	 * 
	 * 表示設定
	 */
	private void setView()
	{
		// The counted length is the text length plus the media allowance when media is attached.
		// For example, 10 for the text plus 24 for media gives 34.
		int length = UtilityTweet.getLength(_text);

		if (_media != NOMEDIA)
		{
			length += UtilityTweet.getMediaLength();
		}

		_view_length.setValue(length);
	}

	private SpinnerAuthor _view_author;
	private EditTweet _view_edit;
	private PanelLength _view_length;
	private PanelMedia _fragment_media;

	private String _text;
	private String _media;
}
