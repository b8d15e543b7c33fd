package com.evdario.soline.common.intent;

import android.content.Intent;

/**
 * The host's request that needs a sign-in: the server URI naming the account, and the event to
 * hand back with MainAuth. The host addresses the intent to the plug-in's Auth activity.
 */
public class PlugAuth {

  public static Intent build(final String uri, final byte[] event) {
    final Intent rtn = new Intent();
    rtn.putExtra(KEY.URI, uri);
    rtn.putExtra(KEY.EVENT, event);
    return rtn;
  }

  public static String getUri(final Intent intent) {
    return intent.getStringExtra(KEY.URI);
  }

  public static byte[] getEvent(final Intent intent) {
    return intent.getByteArrayExtra(KEY.EVENT);
  }

  public static final class KEY {
    public static final String URI = "uri";
    public static final String EVENT = "event";
  }
}
