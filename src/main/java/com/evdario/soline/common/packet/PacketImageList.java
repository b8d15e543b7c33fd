package com.evdario.soline.common.packet;

import org.json.JSONArray;

/**
 * The image URIs an entry item's HTML shows, in order.
 */
public class PacketImageList extends JSONArray {

  public PacketImageList() {
    super();
  }

  public void addUri(final String uri) {
    put(uri);
  }
}
