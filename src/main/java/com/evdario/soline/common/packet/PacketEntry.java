package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of entries of a line: its flag and its list of items.
 */
public class PacketEntry extends JSONObject {

  public PacketEntry() {
    super();
  }

  public PacketEntry(final String data) throws JSONException {
    super(data);
  }

  public void setFlag(final int flag) throws JSONException {
    put(KEY.FLAG, flag);
  }

  public void setList(final PacketEntryList list) throws JSONException {
    put(KEY.LIST, list);
  }

  private static final class KEY {
    public static final String FLAG = "flag";
    public static final String LIST = "list";
  }
}
