/*
 * Retweets a tweet or undoes a retweet, chosen by the flag parameter. Retweeting reports the
 * target's refreshed state; undoing deletes the retweet and reports both the deleted retweet and
 * the original's refreshed state.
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

public class ActionRetweet extends Action {

	public static final String RESOURCE = "action/retweet";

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

		PacketEntry entry;

		// 設定する
		if (flag) {
			entry = retweet(context, api, author, id);
		} else {
			entry = cancel(context, api, author, id);
		}

		return entry;
	}

	/**
	 * id is the tweet being retweeted; the status from retweetStatus is discarded and the tweet is
	 * re-read so the item shows it after the retweet.
	 */
	private PacketEntry retweet(Context context, Twitter api, String author,
			long id) throws Exception {
		api.retweetStatus(id);

		Status status = api.showStatus(id);

		PacketEntryItem item = EntryTweet.getAction(context, author, status);

		return createEntry(item);
	}

	/**
	 * Here id must be the retweet's own id: it is deleted with destroyStatus, then its retweeted
	 * status is dereferenced to find the original.
	 */
	private PacketEntry cancel(Context context, Twitter api, String author,
			long id) throws Exception {
		Status status = api.destroyStatus(id);

		Status original = status.getRetweetedStatus();
		Status originalNow = api.showStatus(original.getId());

		PacketEntryItem item1 = EntryTweets.getAction(context, author, status);
		// Marks the deleted retweet as ActionDelete marks a deleted tweet, with flag 1 and no
		// images.
		item1.setFlag(1);
		item1.setImages(null);

		PacketEntryItem item2 = EntryTweet.getAction(context, author,
				originalNow);

		return createEntry(item1, item2);
	}
}
