/*
 * Reads and writes the current author name in the default preferences under one key, giving null
 * when none has been saved.
 */
package com.evdario.soline.twitter.setting;

import android.content.SharedPreferences;

public class SettingAuthor {
  public static final String KEY       = "author";
  public static final String DEFAULT   = null;

  public static final String getValue() {
    return Setting.preferences().getString(KEY, DEFAULT);
  }

  public static final void setValue(String author) {
    SharedPreferences.Editor editor = Setting.preferences().edit();
    editor.putString(KEY, author);
    // commit writes synchronously, so a getValue right after this sees the new name; the change
    // also reaches Setting's listeners.
    editor.commit();
  }
}
