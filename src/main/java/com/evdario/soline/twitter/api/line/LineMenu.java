/*
 * Base for static menu lines. Subclasses supply getList, and both the first load and the next
 * refresh rebuild that whole list and wrap it in a new PacketEntry. getEntryLast and getEntryPrev
 * keep Line's empty defaults, so menus never page.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.twitter.packet.PacketUri;

import twitter4j.Twitter;

public abstract class LineMenu extends Line {

	@Override
	public PacketEntry getEntry(final Context context, final Twitter twitter,
			final PacketUri packetUri) throws Exception {
		PacketEntryList packetEntryList = getList(context, twitter, packetUri);

		PacketEntry packetEntry = new PacketEntry();

		packetEntry.setList(packetEntryList);

		return packetEntry;
	}

	@Override
	public PacketEntry getEntryNext(final Context context, final Twitter twitter,
			final PacketUri packetUri, final long idBase) throws Exception {
		PacketEntryList packetEntryList = getList(context, twitter, packetUri);

		PacketEntry packetEntry = new PacketEntry();

		packetEntry.setList(packetEntryList);
		// Setting flag 3 is the only difference from getEntry; idBase is ignored.
		packetEntry.setFlag(3);

		return packetEntry;
	}

	protected abstract PacketEntryList getList(final Context context,
			final Twitter twitter, final PacketUri packetUri) throws Exception;
}
