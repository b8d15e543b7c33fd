package com.evdario.soline.common.intent;

import android.content.Intent;

/**
 * Hands the host back the request (server URI and event) that needed a sign-in.
 */
public class MainAuth {

  public static Intent build(final String uri, final byte[] event) {
    final Intent rtn = new Intent(ACTION.AUTH);
    rtn.setPackage(ACTION.PACKAGE);
    rtn.putExtra(KEY.URI, uri);
    rtn.putExtra(KEY.EVENT, event);
    return rtn;
  }

  public static final class ACTION {
    public static final String PACKAGE = "com.evdario.soline";
    public static final String AUTH = "com.evdario.soline.intent.Auth";
  }

  public static final class KEY {
    public static final String URI = "uri";
    public static final String EVENT = "event";
  }
}
