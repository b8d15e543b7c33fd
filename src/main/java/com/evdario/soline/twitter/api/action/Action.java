/*
 * Base for write operations reached through Operate.action: a subclass performs one Twitter call
 * from the PacketUri parameters and returns a PacketEntry, and createEntry wraps its items, in
 * argument order, in one list.
 */
package com.evdario.soline.twitter.api.action;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.twitter.packet.PacketUri;

import twitter4j.Twitter;

public abstract class Action {

	protected PacketEntry createEntry(PacketEntryItem... items)
			throws Exception {
		PacketEntryList list = new PacketEntryList();
		for (PacketEntryItem item : items) {
			list.addItem(item);
		}
		PacketEntry entry = new PacketEntry();
		entry.setList(list);
		return entry;
	}

	abstract public PacketEntry action(Context context, Twitter api,
			PacketUri packetUri) throws Exception;
}
