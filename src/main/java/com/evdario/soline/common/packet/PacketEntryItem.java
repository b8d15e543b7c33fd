/*
 * Fills a JSON object that describes one entry item, one key at a time. Each setter writes one
 * fixed key and replaces whatever that key held, so calling a setter twice keeps only the last
 * value. PacketEntryList.addItem collects such objects into an ordered array for a PacketEntry.
 */
package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a line: its cursor, URI, flag, time, HTML texts and images.
 */
public class PacketEntryItem extends JSONObject {

  public PacketEntryItem() {
    super();
  }

  public void setSequence(final long sequence) throws JSONException {
    put(KEY.SEQUENCE, sequence);
  }

  /**
   * A null URI removes the key, as org.json put does with null values.
   */
  public void setUri(final String uri) throws JSONException {
    put(KEY.URI, uri);
  }

  public void setFlag(final int flag) throws JSONException {
    put(KEY.FLAG, flag);
  }

  public void setTime(final long time) throws JSONException {
    put(KEY.TIME, time);
  }

  /**
   * A null text removes text11 from the object, so a reader sees the key as absent, not as an
   * empty string.
   */
  public void setText11(final String text) throws JSONException {
    put(KEY.TEXT11, text);
  }

  public void setText12(final String text) throws JSONException {
    put(KEY.TEXT12, text);
  }

  public void setText13(final String text) throws JSONException {
    put(KEY.TEXT13, text);
  }

  public void setText22(final String text) throws JSONException {
    put(KEY.TEXT22, text);
  }

  public void setText32(final String text) throws JSONException {
    put(KEY.TEXT32, text);
  }

  /**
   * A null list removes the images.
   */
  public void setImages(final PacketImageList images) throws JSONException {
    // The list is stored as a nested JSON array, so the item holds its image URIs as an array of
    // strings under images.
    put(KEY.IMAGES, images);
  }

  private static final class KEY {
    public static final String SEQUENCE = "sequence";
    public static final String URI = "uri";
    public static final String FLAG = "flag";
    public static final String TIME = "time";
    public static final String TEXT11 = "text11";
    public static final String TEXT12 = "text12";
    public static final String TEXT13 = "text13";
    public static final String TEXT22 = "text22";
    public static final String TEXT32 = "text32";
    public static final String IMAGES = "images";
  }
}
