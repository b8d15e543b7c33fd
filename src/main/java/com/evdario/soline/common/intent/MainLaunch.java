package com.evdario.soline.common.intent;

import android.content.Intent;

import com.evdario.soline.common.packet.PacketOpen;

/**
 * MainOpen from an app outside the host: the same intent, started in a new task of the host.
 */
public class MainLaunch {

  public static Intent build(final PacketOpen data) {
    final Intent rtn = MainOpen.build(data);
    rtn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return rtn;
  }
}
