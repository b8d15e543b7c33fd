package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to run an action: the URI the server or a line acts on. getUri gives null when absent.
 */
public class PacketAction extends JSONObject {

  public PacketAction() {
    super();
  }

  public PacketAction(final String data) throws JSONException {
    super(data);
  }

  public static PacketAction build(final String uri) throws JSONException {
    final PacketAction rtn = new PacketAction();
    rtn.setUri(uri);
    return rtn;
  }

  public void setUri(final String uri) throws JSONException {
    put(KEY.URI, uri);
  }

  public String getUri() {
    return optString(KEY.URI, null);
  }

  private static final class KEY {
    public static final String URI = "uri";
  }
}
