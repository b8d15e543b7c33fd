package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to open a line: its server URI, with the count and permit the host reads.
 * getUri gives null when the key is absent.
 */
public class PacketOpen extends JSONObject {

  public PacketOpen() {
    super();
  }

  public PacketOpen(final String data) throws JSONException {
    super(data);
  }

  public static PacketOpen build(final String uri, final int count, final boolean permit)
      throws JSONException {
    final PacketOpen rtn = new PacketOpen();
    rtn.setUri(uri);
    rtn.setCount(count);
    rtn.setPermit(permit);
    return rtn;
  }

  public void setUri(final String uri) throws JSONException {
    put(KEY.URI, uri);
  }

  public String getUri() {
    return optString(KEY.URI, null);
  }

  public void setCount(final int count) throws JSONException {
    put(KEY.COUNT, count);
  }

  public void setPermit(final boolean permit) throws JSONException {
    put(KEY.PERMIT, permit);
  }

  private static final class KEY {
    public static final String URI = "uri";
    public static final String COUNT = "count";
    public static final String PERMIT = "permit";
  }
}
