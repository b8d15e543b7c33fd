/*
 * Builds one intent per call, addressed by action and package to the host, carrying the URI list
 * as a string-array-list extra that the receiver reads back with getStringArrayListExtra under
 * KEY.URIS.
 */
package com.evdario.soline.common.intent;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Asks the host to add lines, given by their server URIs.
 */
public class MainAdd {

  public static Intent build(final ArrayList<String> uris) {
    final Intent rtn = new Intent(ACTION.ADD);
    // Setting the package limits resolution to the host's package, so no other app declaring the
    // same action receives the list.
    rtn.setPackage(ACTION.PACKAGE);
    rtn.putStringArrayListExtra(KEY.URIS, uris);
    return rtn;
  }

  public static final class ACTION {
    public static final String PACKAGE = "com.evdario.soline";
    public static final String ADD = "com.evdario.soline.intent.Add";
  }

  public static final class KEY {
    public static final String URIS = "uris";
  }
}
