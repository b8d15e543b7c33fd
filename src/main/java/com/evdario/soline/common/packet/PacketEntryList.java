package com.evdario.soline.common.packet;

import org.json.JSONArray;

/**
 * The items of a PacketEntry, in order.
 */
public class PacketEntryList extends JSONArray {

  public PacketEntryList() {
    super();
  }

  public void addItem(final PacketEntryItem item) {
    put(item);
  }
}
