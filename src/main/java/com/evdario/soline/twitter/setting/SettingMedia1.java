/*
 * Keeps an int of bit flags in the default preferences under one key, and FLAG names the bits.
 */
package com.evdario.soline.twitter.setting;

import android.content.SharedPreferences;

public class SettingMedia1 {
  public static final String KEY       = "media1";
  /**
   * Integer.MAX_VALUE sets every bit except the sign bit, so with nothing saved, every FLAG bit
   * reads as set.
   */
  public static int DEFAULT   = Integer.MAX_VALUE;

  public static final class FLAG {
    /**
     * Zero means no bit is set.
     */
    public static final int OFF     = 0x00;
    public static final int TWITTER = 0x01;
  }

  public static final int getFlags() {
    return Setting.preferences().getInt(KEY, DEFAULT);
  }

  public static final void setFlags(int flags) {
    SharedPreferences.Editor editor = Setting.preferences().edit();
    editor.putInt(KEY, flags);
    editor.commit();
  }
}
