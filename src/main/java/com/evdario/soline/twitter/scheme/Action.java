/*
 * Handles a plugin action intent with no UI. It decodes the packet, asks the Line for the packet's
 * resource to build the real action URI, and forwards that URI as an ACTION_VIEW intent. It
 * finishes in onCreate on every path.
 */
package com.evdario.soline.twitter.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evdario.soline.common.intent.PlugAction;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.Lines;
import com.evdario.soline.twitter.api.line.Line;
import com.evdario.soline.twitter.packet.PacketUri;

public class Action extends Activity {

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    PacketUri packet;
    PacketAction data;
    String uri;
    Line line;
    Intent intent;

    try {
      final Intent current = getIntent();
      data = PlugAction.getData(current);
      packet = TextUri.getJson(data.getUri(), PacketUri.class);

      final String resource = packet.getResource();
      line = Lines.get(resource);
      uri = line.getActionUri(this, packet);

      intent = new Intent(Intent.ACTION_VIEW);
      // The incoming intent's extras are copied so the target receives whatever the caller
      // attached.
      intent.putExtras(current);
      intent.setData(Uri.parse(uri));
      startActivity(intent);
    } catch (final Exception e) {
      // Any failure along the chain, such as an undecodable URI, shows one error popup.
      PopupMsg.notify(getApplicationContext(), R.string.action_err_1, PopupMsg.ICON.ERROR);
    } finally {
      finish();
    }
  }
}
