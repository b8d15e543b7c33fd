package com.evdario.soline.common.intent;

import android.content.Intent;

import com.evdario.soline.common.packet.PacketAction;

import org.json.JSONException;

/**
 * The host's action request on a line; the extra DATA is the PacketAction's JSON text. The host
 * addresses the intent to the plug-in's Action activity.
 */
public class PlugAction {

  public static Intent build(final PacketAction data) {
    final Intent rtn = new Intent();
    rtn.putExtra(KEY.DATA, data.toString());
    return rtn;
  }

  public static PacketAction getData(final Intent intent) throws JSONException {
    final PacketAction rtn = new PacketAction(intent.getStringExtra(KEY.DATA));
    return rtn;
  }

  public static final class KEY {
    public static final String DATA = "data";
  }
}
