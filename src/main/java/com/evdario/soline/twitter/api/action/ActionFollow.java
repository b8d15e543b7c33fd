/*
 * Follows or unfollows a user by screen name according to the flag parameter, then reports the
 * changed user together with the current relationship as one profile item.
 */
package com.evdario.soline.twitter.api.action;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.entry.EntryProfile;
import com.evdario.soline.twitter.packet.PacketUri;

import twitter4j.Relationship;
import twitter4j.Twitter;
import twitter4j.User;

public class ActionFollow extends Action {

	public static final String RESOURCE = "action/follow";

	private static final class PARAM {
		public static final String USER = "user";
		public static final String FLAG = "flag";
	}

	public static final String getUri(String author, String user, boolean flag)
			throws Exception {
		PacketUri data = new PacketUri();
		data.setResource(RESOURCE);
		data.setAuthor(author);
		data.put(PARAM.USER, user);
		data.put(PARAM.FLAG, flag);
		return TextUri.build("com.evdario.soline.twitter.Server", data);
	}

	@Override
	public PacketEntry action(Context context, Twitter api, PacketUri packetUri)
			throws Exception {
		// アカウント
		String author = packetUri.getAuthor();
		String user = packetUri.getString(PARAM.USER);
		boolean flag = packetUri.getBoolean(PARAM.FLAG);

		// Holds the user returned by whichever friendship call ran.
		User target;
		// 設定する
		if (flag) {
			target = api.createFriendship(user);
		} else {
			target = api.destroyFriendship(user);
		}

		// The author is passed as the source screen name, so it must be the account's screen name;
		// the relationship is read after the change so it shows the new follow state.
		Relationship relation = api.showFriendship(author, user);

		PacketEntryItem item = EntryProfile
				.getAction(context, author, target, relation);

		return createEntry(item);
	}
}
