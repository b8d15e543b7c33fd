/*
 * Sets or clears the favorite mark on a tweet, chosen by the flag parameter, then returns one item
 * describing the tweet. getUri and action share the id and flag keys.
 */
package com.evdario.soline.twitter.api.action;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.entry.EntryTweet;
import com.evdario.soline.twitter.packet.PacketUri;

import twitter4j.Status;
import twitter4j.Twitter;

public class ActionFavorite extends Action {

	public static final String RESOURCE = "action/favorite";

	private static final class PARAM {
		public static final String ID = "id";
		public static final String FLAG = "flag";
	}

	public static final String getUri(String author, long id, boolean flag)
			throws Exception {
		PacketUri data = new PacketUri();
		data.setResource(RESOURCE);
		data.setAuthor(author);
		data.put(PARAM.ID, id);
		data.put(PARAM.FLAG, flag);
		return TextUri.build("com.evdario.soline.twitter.Server", data);
	}

	@Override
	public PacketEntry action(Context context, Twitter api, PacketUri packetUri)
			throws Exception {
		// アカウント
		String author = packetUri.getAuthor();
		long id = packetUri.getLong(PARAM.ID);
		boolean flag = packetUri.getBoolean(PARAM.FLAG);

		// 設定する
		if (flag) {
			api.createFavorite(id);
		} else {
			api.destroyFavorite(id);
		}

		// The status returned by createFavorite or destroyFavorite is discarded; the tweet is
		// fetched again so the item reflects its state after the change, at the cost of a second
		// API call.
		Status status = api.showStatus(id);

		PacketEntryItem item = EntryTweet.getAction(context, author, status);

		return createEntry(item);
	}
}
