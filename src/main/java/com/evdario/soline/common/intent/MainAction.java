package com.evdario.soline.common.intent;

import android.content.Intent;

import com.evdario.soline.common.packet.PacketAction;

/**
 * Asks the host to run an action on the server; the extra DATA is the PacketAction's JSON text.
 */
public class MainAction {

  public static Intent build(final PacketAction data) {
    final Intent rtn = new Intent(ACTION.RUN);
    rtn.setPackage(ACTION.PACKAGE);
    rtn.putExtra(KEY.DATA, data.toString());
    return rtn;
  }

  public static final class ACTION {
    public static final String PACKAGE = "com.evdario.soline";
    public static final String RUN = "com.evdario.soline.intent.Action";
  }

  public static final class KEY {
    public static final String DATA = "data";
  }
}
