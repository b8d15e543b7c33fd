/*
 * Shows a yes/no dialog to confirm a delete. getUri builds the request URI from an author and a
 * numeric id under this activity's scheme, and onCreate decodes that same packet from the intent
 * data. Yes builds the ActionDelete URI for the pair and hands it to the main app through
 * MainAction; no cancels the dialog.
 */
package com.evdario.soline.twitter.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evdario.soline.common.intent.MainAction;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.action.ActionDelete;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityLog;

public class Delete extends DialogActivity implements DialogInterface.OnClickListener {
  private static final String SCHEME = "com.evdario.soline.twitter.scheme.Delete";

  private String _author;

  private long _id;

  public static final String getUri(final String author, final long id) throws Exception {
    final PacketUri packet;
    String rtn;
    packet = new PacketUri();
    packet.setAuthor(author);
    // The id is stored as a JSON number and read back with getLong, so the round trip keeps the
    // full long value.
    packet.put(PARAM.ID, id);
    rtn = TextUri.build(SCHEME, packet);

    return rtn;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    requestTitle(false);
    super.onCreate(savedInstanceState);

    try {
      PacketUri packet;

      final Intent current = getIntent();
      final String data = current.getDataString();
      packet = TextUri.getJson(data, PacketUri.class);

      _author = packet.getAuthor();
      _id = packet.getLong(PARAM.ID);
      setView(R.layout.delete);
      setButton(DialogInterface.BUTTON_POSITIVE, DialogActivity.TEXT.YES, this);
      setButton(DialogInterface.BUTTON_NEGATIVE, DialogActivity.TEXT.NO, this);
    } catch (final Exception e) {
      UtilityLog.error(e);
    }
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    try {
      if (which == DialogInterface.BUTTON_POSITIVE) {
        String uri;
        PacketAction packet;
        Intent intent;

        uri = ActionDelete.getUri(_author, _id);
        packet = PacketAction.build(uri);
        intent = MainAction.build(packet);
        startActivity(intent);
        dismiss();
      } else {
        cancel();
      }
    } catch (final App.SkipException e) {
    } catch (final Exception e) {
      UtilityLog.error(e);
    }
  }

  private static final class PARAM {
    public static final String ID = "id";
  }
}
