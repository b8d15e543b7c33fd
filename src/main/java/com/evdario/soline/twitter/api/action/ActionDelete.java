/*
 * Deletes a tweet and reports it as two items built from the status that destroyStatus returns.
 * getUri writes the author and id into a PacketUri addressed to the server, and action reads the
 * same key back, so both must keep using PARAM.ID.
 */
package com.evdario.soline.twitter.api.action;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.entry.EntryTweet;
import com.evdario.soline.twitter.api.entry.EntryTweets;
import com.evdario.soline.twitter.packet.PacketUri;

import twitter4j.Status;
import twitter4j.Twitter;

public class ActionDelete extends Action {

	public static final String RESOURCE = "action/delete";

	private static final class PARAM {
		public static final String ID = "id";
	}

	public static final String getUri(String author, long id) throws Exception {
		PacketUri data = new PacketUri();
		data.setResource(RESOURCE);
		data.setAuthor(author);
		data.put(PARAM.ID, id);
		return TextUri.build("com.evdario.soline.twitter.Server", data);
	}

	@Override
	public PacketEntry action(Context context, Twitter api, PacketUri packetUri)
			throws Exception {
		String author = packetUri.getAuthor();

		long id = packetUri.getLong(PARAM.ID);

		Status status = api.destroyStatus(id);

		PacketEntryItem item1 = EntryTweets.getAction(context, author, status);
		// Both items get flag 1 and no images; the EntryTweets item comes first in the list.
		item1.setFlag(1);
		item1.setImages(null);

		PacketEntryItem item2 = EntryTweet.getAction(context, author, status);
		item2.setFlag(1);
		item2.setImages(null);

		PacketEntry entry = createEntry(item1, item2);

		return entry;
	}
}
