package com.evdario.soline.common.intent;

import android.content.Intent;
import android.net.Uri;

import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;

/**
 * Asks the host to open a line: ACTION_VIEW of the host's Open scheme carrying the PacketOpen.
 */
public class MainOpen {

  public static Intent build(final PacketOpen data) {
    final Intent rtn = new Intent(Intent.ACTION_VIEW, Uri.parse(TextUri.build(ACTION.SCHEME, data)));
    rtn.setPackage(ACTION.PACKAGE);
    return rtn;
  }

  public static final class ACTION {
    public static final String PACKAGE = "com.evdario.soline";
    public static final String SCHEME = "com.evdario.soline.scheme.Open";
  }
}
