package com.evdario.soline.twitter.utility;

import android.net.Uri;

import java.util.List;

public class UtilityUrl {

  private static final class SCHEME {
    public static final String HTTPS = "https";
  }

  private static final class HOST {
    public static final String STANDARD = "twitter.com";
  }

  private static final class PATH {
    public static final String STATUS = "status";
  }

  public static final String getUserUrl(String name) {
    final Uri.Builder builder = new Uri.Builder();
    // appendPath encodes the name as a single path segment.
    builder.scheme(SCHEME.HTTPS).authority(HOST.STANDARD).appendPath(name);
    final String rtn = builder.toString();
    return rtn;
  }

  public static final String getTweetUrl(String name, long id) {
    final Uri.Builder builder = new Uri.Builder();
    builder.scheme(SCHEME.HTTPS).authority(HOST.STANDARD).appendPath(name).appendPath(PATH.STATUS).appendPath(String.valueOf(id));
    final String rtn = builder.toString();
    return rtn;
  }

  public static final String getUserName(Uri uri) {
    String rtn = null;
    try {
      final List<String> list = uri.getPathSegments();
      // A URI with no path segments throws and returns null; the host is not checked, so the first
      // segment of any URI is returned.
      rtn = list.get(0);
    } catch (Exception e) {}
    return rtn;
  }

  public static final Long getTweetId(Uri uri) {
    Long rtn = null;
    try {
      final List<String> list = uri.getPathSegments();
      final String text1 = list.get(1);
      final String text2 = list.get(2);
      // For example, /bob/status/42 gives 42. Fewer than three segments, a second segment other
      // than "status", or a non-numeric id all give null.
      if (PATH.STATUS.equals(text1)) {rtn = Long.parseLong(text2);}
    } catch (Exception e) {}
    return rtn;
  }

}
