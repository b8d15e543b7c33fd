/*
 * Shows a yes/no dialog that is opened through a custom-scheme URI carrying an author and a
 * location WOEID. On yes, it passes a trends-line URI for that author and location to the main
 * screen. getUri builds the URI that onCreate parses back, so both must use the same keys. onClick
 * relies on the fields that onCreate filled.
 */
package com.evdario.soline.twitter.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evdario.soline.common.intent.MainAdd;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.line.LineTrends2;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityLog;

import java.util.ArrayList;

public class Trend extends DialogActivity implements DialogInterface.OnClickListener {

  private static final class PARAM {
    public static final String WOEID = "woeid";
  }

  private static final String SCHEME = "com.evdario.soline.twitter.scheme.Trend";

  /**
   * Stores the WOEID under the key that onCreate reads with getInt, so renaming PARAM.WOEID
   * changes both sides together.
   */
  public static final String getUri(String author, int woeid) throws Exception {
    final PacketUri data = new PacketUri();
    data.setAuthor(author);
    data.put(PARAM.WOEID, woeid);
    final String rtn = TextUri.build(SCHEME, data);
    return rtn;
  }

  private int _woeid;
  private String _author;
  //--------------------------------------------------------------------------
  @Override
  protected void onCreate(Bundle state) {
    requestTitle(false);
    super.onCreate(state);
    try {
      final Intent intent = getIntent();
      // An exception anywhere in this block skips setView and both setButton calls and is only
      // logged, so the dialog can open without its layout or buttons.
      final PacketUri data = TextUri.getJson(intent.getDataString(), PacketUri.class);
      _author = data.getAuthor();
      _woeid = data.getInt(PARAM.WOEID);
      setView(R.layout.trend);
      setButton(DialogInterface.BUTTON_POSITIVE, TEXT.YES, this);
      setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.NO, this);
    } catch (Exception e) {
      UtilityLog.error(e);
    }
  }
  //--------------------------------------------------------------------------
  @Override
  public void onClick(DialogInterface dialog, int button) {
    try {
      try {
        if (button == DialogInterface.BUTTON_POSITIVE) {
          // MainAdd.build takes a list of URIs; here it holds only the single trends line.
          final ArrayList<String> uris = new ArrayList<String>();
          uris.add(LineTrends2.getUri(_author, _woeid));
          startActivity(MainAdd.build(uris));
          // dismiss runs only after the activity has been started, so a failing startActivity is
          // logged and the dialog stays open.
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

}
