/*
 * Base for lines that deliver a single item instead of a feed; subclasses build that item and pass
 * it to createEntry, which wraps it as a one-element list.
 */
package com.evdario.soline.twitter.api.line;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;

public abstract class LinePage extends Line {

    protected PacketEntry createEntry(PacketEntryItem packetEntryItem)
            throws Exception {
        PacketEntryList packetEntryList = new PacketEntryList();
        packetEntryList.addItem(packetEntryItem);
        PacketEntry packetEntry = new PacketEntry();
        packetEntry.setList(packetEntryList);
        return packetEntry;
    }
}
