/*
 * Counts tweet length as the compose dialog shows it, using the twitter-text Extractor to find
 * URLs and weighting each one at a fixed length. The maximum length and the media length are fixed
 * constants.
 */
package com.evdario.soline.twitter.utility;

import com.twitter.Extractor;

import java.util.List;

public class UtilityTweet {

  private static final class SCHEME {
    public static final String HTTPS = "https://";
  }

  private static final class LENGTH {
    public static int MAX   = 140;
    public static int HTTP  = 22;
    public static int HTTPS = 23;
    public static int MEDIA = 23; // length of media
  }
  //--------------------------------------------------------------------------
  private static final Extractor _extractor = new Extractor();
  //--------------------------------------------------------------------------
  public static final List<Extractor.Entity> getEntities(String text) {
    return _extractor.extractEntitiesWithIndices(text);
  }

  // URLs count as a fixed length instead of their own length
  public static final int getLength(String text) {
    final List<String> urls = _extractor.extractURLs(text);
    int rtn1 = 0;
    int rtn2 = 0;

    for (String o: urls) {
      final int length = o.length();
      rtn1 += length;
      if (o.startsWith(SCHEME.HTTPS)) {rtn2 += LENGTH.HTTPS;} else {rtn2 += LENGTH.HTTP;}
    }

    final int length = text.length();
    return length - rtn1 + rtn2;
  }

  public static final int getMaxLength() {
    final int rtn = LENGTH.MAX;
    return rtn;
  }

  public static final int getMediaLength() {
    return LENGTH.MEDIA;
  }

}
