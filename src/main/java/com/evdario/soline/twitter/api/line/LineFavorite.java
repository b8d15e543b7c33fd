/*
 * Builds and serves a user's favorites line, for either the author or another account named in the
 * URI's user parameter. getUri and getOpenUri encode the request, and getLine turns it back into a
 * header. The entry methods fetch favorites through twitter4j and hand the statuses to the
 * inherited LineTimeline helpers. Newer items are not fetched incrementally: getEntryNext reloads
 * the first page, while getEntryPrev pages backward from a known status id.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;

public class LineFavorite extends LineTimeline {

	public static final String RESOURCE = "line/favorite";

	private static final class PARAM {
		public static final String USER = "user";
	}

	public static final String getUri(final String user,
			final String userHost) throws Exception {
		PacketUri packetUri = new PacketUri();

		packetUri.setResource(RESOURCE);
		packetUri.setAuthor(user);
		// The user parameter is written only for a different, non-empty account. A request for
		// one's own favorites therefore carries no parameter, and both getLine and getEntry fall
		// back to the author.
		if (!TextUtils.isEmpty(userHost)) {
			if (!UtilityUser.equals(user, userHost)) {
				packetUri.put(PARAM.USER, userHost);
			}
		}

		String text = TextUri.build("com.evdario.soline.twitter.Server", packetUri);

		return text;
	}

	public static final String getOpenUri(final String user,
			final String userHost) throws Exception {
		int packetCount = 0;
		boolean permit = false;

		String uri = getUri(user, userHost);
		String text = TextUri.build("com.evdario.soline.scheme.Open",
				PacketOpen.build(uri, packetCount, permit));

		return text;
	}

	@Override
	public PacketLine getLine(final Context context, final Twitter twitter,
			final PacketUri packetUri) throws Exception {
		String lineKind = context.getString(R.string.line_favorite);
		String lineName = packetUri.getAuthor();
		String lineTitle = packetUri.optString(PARAM.USER, null);

		lineName = UtilityUser.getScreenName(Authors.getScreenName(lineName));

		if (lineTitle != null) {
			lineTitle = UtilityUser.getScreenName(lineTitle);
		}

		PacketLine packet = createLine(lineKind, lineName, lineTitle);

		return packet;
	}

	@Override
	public PacketEntry getEntry(final Context context, final Twitter twitter,
			final PacketUri packetUri) throws Exception {
		String author = packetUri.getAuthor();
		String userHost = packetUri.optString(PARAM.USER, null);
		if (userHost == null) {
			userHost = author;
		}

		Paging paging = new Paging();
		paging.setCount(PAGING.COUNT_1);
		// Loads the first PAGING.COUNT_1 statuses. createEntry receives the author, not the viewed
		// user.
		ResponseList<Status> responseList = twitter.getFavorites(userHost, paging);

		PacketEntry packetEntry = createEntry(context, author, responseList);

		return packetEntry;
	}

	/**
	 * Returns an empty entry whatever idBase is; only getEntryNext refreshes this line.
	 */
	@Override
	public PacketEntry getEntryLast(final Context context, final Twitter twitter,
			final PacketUri packetUri, final long idBase) throws Exception {
		PacketEntry packetEntry = new PacketEntry();

		return packetEntry;
	}

	@Override
	public PacketEntry getEntryNext(final Context context, final Twitter twitter,
			final PacketUri packetUri, final long idBase) throws Exception {
		// idBase is ignored: the whole first page is reloaded and marked with flag 1.
		PacketEntry packetEntry = getEntry(context, twitter, packetUri);

		packetEntry.setFlag(1);

		return packetEntry;
	}

	@Override
	public PacketEntry getEntryPrev(final Context context, final Twitter twitter,
			final PacketUri packetUri, final long idBase) throws Exception {
		String author = packetUri.getAuthor();
		String userHost = packetUri.optString(PARAM.USER, null);
		if (userHost == null) {
			userHost = author;
		}

		Paging paging = new Paging();
		paging.setCount(PAGING.COUNT_2);
		// twitter4j's maxId is inclusive, so the page can repeat the idBase status;
		// createEntryPrev receives idBase along with the list.
		paging.setMaxId(idBase);
		ResponseList<Status> responseList = twitter.getFavorites(userHost, paging);

		PacketEntry packetEntry = createEntryPrev(context, author, responseList, idBase);

		return packetEntry;
	}
}
