/*
 * Helpers for screen names: normalizing (no leading '@', lower case), adding '@' for display,
 * comparing without regard to case, and building the "@name " prefix for replying to a user or a
 * tweet.
 */
package com.evdario.soline.twitter.utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import twitter4j.Status;
import twitter4j.User;
import twitter4j.UserMentionEntity;

public class UtilityUser {

  private static final class CHAR {
    public static final char AT = '@';
  }
  //--------------------------------------------------------------------------
  public static final String getNormalName(String name) {
    String rtn = name;
    // For example, "@Bob" becomes "bob". Locale.US keeps the lower-casing the same on every device
    // locale.
    if (rtn.length() > 0 && rtn.charAt(0) == CHAR.AT) {rtn = rtn.substring(1);}
    rtn = rtn.toLowerCase(Locale.US);
    return rtn;
  }

  public static final String getScreenName(String name) {
    final StringBuilder rtn = new StringBuilder();
    // For example, "bob" becomes "@bob", while "@bob" and "" stay as they are.
    if (name.length() > 0 && name.charAt(0) != CHAR.AT) {rtn.append(CHAR.AT);}
    rtn.append(name);
    return rtn.toString();
  }

  public static final boolean equals(String name1, String name2) {
    boolean rtn = false;
    try {
      // A null name1 throws and is caught, giving false; a null name2 makes equalsIgnoreCase
      // return false.
      rtn = name1.equalsIgnoreCase(name2);
    } catch (Exception e) {
    }
    return rtn;
  }

  public static final String getText(User user) {
    // The trailing space separates the mention from text typed after it.
    final String rtn = UtilityUser.getScreenName(user.getScreenName()) + " ";
    return rtn;
  }

  public static final String getText(Status status) {
    final ArrayList<String> list1 = new ArrayList<String>();
    list1.add(UtilityUser.getScreenName(status.getUser().getScreenName()));
    // The author comes first, then the mentions in the order the tweet gives them.
    for (UserMentionEntity o: status.getUserMentionEntities()) {list1.add(UtilityUser.getScreenName(o.getScreenName()));}
    final ArrayList<String> list2 = new ArrayList<String>();
    final HashSet<String> set = new HashSet<String>();
    // Keeps only the first occurrence of each name, with a case-sensitive match. For example,
    // author @amy mentioning @bob and @amy gives "@amy @bob ".
    for (String o: list1) {if (!set.contains(o)) {set.add(o); list2.add(o);}}
    final StringBuilder rtn = new StringBuilder();
    for (String o: list2) {rtn.append(o); rtn.append(' ');}
    return rtn.toString();
  }

}
