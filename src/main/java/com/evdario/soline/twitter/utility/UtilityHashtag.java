/*
 * Adds a leading '#' to a hashtag that lacks one. For example, "java" becomes "#java", while
 * "#java" and "" stay as they are.
 */
package com.evdario.soline.twitter.utility;

public class UtilityHashtag {

  private static final class CHAR {
    public static final char SHARP = '#';
  }
  //--------------------------------------------------------------------------
  public static final String getScreenText(String hashtag) {
    final StringBuilder rtn = new StringBuilder();
    if (hashtag.length() > 0 && hashtag.charAt(0) != CHAR.SHARP) {rtn.append(CHAR.SHARP);}
    rtn.append(hashtag);
    return rtn.toString();
  }

}
