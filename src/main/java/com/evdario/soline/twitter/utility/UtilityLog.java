/*
 * Writes errors to the Android log under one fixed tag and swallows any failure, so logging never
 * throws into the caller.
 */
package com.evdario.soline.twitter.utility;

import android.util.Log;

public class UtilityLog {

  public static final void error(String message) {
    try {
      Log.e(TAG, message);
    } catch (Exception e) {
    }
  }

  public static final void error(Throwable error) {
    try {
      // A null error throws here and is swallowed, so nothing is logged for it.
      Log.e(TAG, error.getMessage(), error);
    } catch (Exception e) {
    }
  }
  //--------------------------------------------------------------------------
  private static final String TAG = "com.evdario.soline.twitter";

}
