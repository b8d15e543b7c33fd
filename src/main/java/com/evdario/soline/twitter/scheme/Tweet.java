/*
 * A compose dialog for a new tweet or a reply, opened through a custom-scheme URI that the getUri
 * overloads build from an author, optional text and an optional reply id. onCreate decodes the URI
 * into fields, fills the editor and media panel, and then registers itself with both. The editor
 * and media callbacks keep _text and _media current and call setView to refresh the length
 * counter. On OK, onClick turns the same fields into an action URI and passes it to the main
 * screen. WorkClient.isBusy is checked both on opening and on OK.
 */
package com.evdario.soline.twitter.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.evdario.soline.common.intent.MainAction;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.view.Focus;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.common.win.dialog.DialogMsg;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.action.ActionTweet;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityTweet;
import com.evdario.soline.twitter.view.EditTweet;
import com.evdario.soline.twitter.view.PanelLength;
import com.evdario.soline.twitter.view.PanelMedia;
import com.evdario.soline.twitter.work.WorkClient;

public class Tweet extends DialogActivity implements EditTweet.OnListener, PanelMedia.OnListener, DialogInterface.OnClickListener {

  private static final class PARAM {
    public static final String TEXT = "text";
    public static final String MEDIA = "media";
    public static final String ID = "id";
  }

  /**
   * -1 means "not a reply". onCreate picks the tweet or reply icon and title from it, and onClick
   * passes it unchanged to ActionTweet.getUri.
   */
  private static final long NOID = -1;
  /**
   * Uses ActionTweet's own no-media marker, so the value handed over in onClick is the one
   * ActionTweet checks for.
   */
  private static final String NOMEDIA = ActionTweet.NOMEDIA;
  //--------------------------------------------------------------------------
  private static final String SCHEME = "com.evdario.soline.twitter.scheme.Tweet";

  public static final String getUri(String author) throws Exception {
    final PacketUri data = new PacketUri();
    data.setAuthor(author);
    final String rtn = TextUri.build(SCHEME, data);
    return rtn;
  }

  public static final String getUri(String author, String text) throws Exception {
    final PacketUri data = new PacketUri();
    data.setAuthor(author);
    data.put(PARAM.TEXT, text);
    final String rtn = TextUri.build(SCHEME, data);
    return rtn;
  }

  /**
   * With an id the dialog opens as a reply; the id travels unchanged to ActionTweet.getUri.
   */
  public static final String getUri(String author, String text, long id) throws Exception {
    final PacketUri data = new PacketUri();
    data.setAuthor(author);
    data.put(PARAM.TEXT, text);
    data.put(PARAM.ID, id);
    final String rtn = TextUri.build(SCHEME, data);
    return rtn;
  }

  private EditTweet _view_edit;
  private PanelMedia _fragment_media;
  private String _author;
  private String _text;
  private String _media;
  private long _id;
  private PanelLength _view_length;
  //--------------------------------------------------------------------------
  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);
    try {
      // While other work is running, the user is told and SkipException sends control to cancel(),
      // which closes the dialog before any view is built.
      if (WorkClient.isBusy()) {
        PopupMsg.notify(getApplication(), R.string.tweet_msg_busy, PopupMsg.ICON.INFO);
        throw new App.SkipException();
      }

      final Intent intent = getIntent();
      final PacketUri data = TextUri.getJson(intent.getDataString(), PacketUri.class);
      _author = data.getAuthor();
      _text = data.optString(PARAM.TEXT);
      // A missing media key becomes NOMEDIA, the marker that setView and onClick test for.
      _media = data.optString(PARAM.MEDIA, NOMEDIA);
      // A URI from the one- or two-argument getUri has no id, so it opens as a plain tweet.
      _id = data.optLong(PARAM.ID, NOID);

      if (_id == NOID) {setIcon(R.drawable.icon_tweet_on);} else {setIcon(R.drawable.icon_reply_on);}
      if (_id == NOID) {setTitle(R.string.tweet);} else {setTitle(R.string.reply);}

      setGravity(Gravity.CENTER);
      setView(R.layout.tweet);
      _view_edit = (EditTweet)findViewById(R.id.edit);
      _view_length = (PanelLength)findViewById(R.id.length);
      _fragment_media = (PanelMedia)getSupportFragmentManager().findFragmentById(R.id.media);

      _view_edit.setText(_text);
      // Places the cursor after any prefilled text, so typing continues at its end.
      _view_edit.setSelection(_text.length());
      _view_length.setMax(UtilityTweet.getMaxLength());
      if (_media != NOMEDIA) {_fragment_media.setUri(_media);}
      setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
      setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);
      // Touches outside the dialog do not close it, so an unsent draft is not lost by a stray tap.
      setCanceledOnTouchOutside(false);

      // Sets the counter once for the prefilled text and media, because no change callback has
      // fired yet.
      setView();

      // Listeners are attached only after the fields and views are set up, so no callback arrives
      // while they are still empty.
      _view_edit.setOnListener(this);
      _fragment_media.setOnListener(this);
    } catch (App.SkipException e) {
      cancel();
    } catch (Exception e) {
      UtilityLog.error(e);
    }
  }
  //--------------------------------------------------------------------------
  @Override
  public void onTweetChanged(String text) {
    try {
      _text = text;
      setView();
    } catch (Exception e) {
      UtilityLog.error(e);
    }
  }

  @Override
  public void onMediaChanged(String media) {
    try {
      // A null from the panel means the attachment was removed, so the field falls back to
      // NOMEDIA.
      _media = NOMEDIA;
      if (media != null) {_media = media;}
      setView();
    } catch (Exception e) {
      UtilityLog.error(e);
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int button) {
    try {
      try {
        if (button == DialogInterface.BUTTON_POSITIVE) {
          // Checked again because work may have started after the dialog opened; the SkipException
          // leaves the dialog open.
          if (WorkClient.isBusy()) {throw new App.SkipException();}
          // A post needs text or media. With neither, a message is shown whose click focuses the
          // editor, and the dialog stays open.
          if (TextUtils.isEmpty(_text) && _media == NOMEDIA) {
            DialogMsg.notify(this, R.string.tweet_msg_text, DialogMsg.ICON.INFO, new Focus.Click(_view_edit));
            throw new App.SkipException();
          }
          final String uri = ActionTweet.getUri(_author, _text, _media, _id);
          final PacketAction data = PacketAction.build(uri);
          startActivity(MainAction.build(data));
          // The dialog closes only after the action has been passed on. A failure before this
          // point is logged, and the dialog keeps the draft.
          dismiss();
        } else {
          cancel();
        }
      } catch (App.SkipException e) {
      }
    } catch (Exception e) {
      UtilityLog.error(e);
    }
  }
  //--------------------------------------------------------------------------
  private void setView() {
    // Plain text counts per character and URLs at fixed weights; an attachment adds a fixed media
    // length. For example, 10 plain characters plus an image gives 10 + 23 = 33 against the
    // maximum of 140.
    int len = UtilityTweet.getLength(_text);
    if (_media != NOMEDIA) {len += UtilityTweet.getMediaLength();}
    _view_length.setValue(len);
  }

}
