package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a watch found: the count of news and the cursor and time of the newest.
 */
public class PacketWatch extends JSONObject {

  public PacketWatch() {
    super();
  }

  public void setNews(final int news) throws JSONException {
    put(KEY.NEWS, news);
  }

  public void setSequence(final long sequence) throws JSONException {
    put(KEY.SEQUENCE, sequence);
  }

  public void setTime(final long time) throws JSONException {
    put(KEY.TIME, time);
  }

  private static final class KEY {
    public static final String NEWS = "news";
    public static final String SEQUENCE = "sequence";
    public static final String TIME = "time";
  }
}
