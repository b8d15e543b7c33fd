/*
 * Lists the accounts a user follows, taken from twitter4j getFriendsList and paged by cursor
 * rather than by status id. getUri and getOpenUri encode the author and an optional viewed user,
 * and getLine builds the header. Every public entry method funnels into the private static
 * getEntry overload, which fetches one page and turns each user into an item through EntryUsers1.
 * Each item is built with the page's next cursor, and getEntryPrev treats its idBase as such a
 * cursor.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.api.entry.EntryUsers1;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.PagableResponseList;
import twitter4j.Twitter;
import twitter4j.User;

public class LineFollow extends LineCursor {

	public static final String RESOURCE = "line/follow";

	private static final class PARAM {
		public static final String USER = "user";
	}

	public static final String getUri(final String user,
			final String userHost) throws Exception {
		PacketUri packetUri = new PacketUri();

		packetUri.setResource(RESOURCE);
		packetUri.setAuthor(user);
		// The user parameter is stored only for another, non-empty account. Otherwise the author's
		// own list is shown and the header has no title.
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
		String lineKind = context.getString(R.string.line_follow);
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
		// Calls the four-argument overload with CURSOR.START (-1), which twitter4j reads as the
		// first page.
		PacketEntry packetEntry = getEntry(context, twitter,
				packetUri, CURSOR.START);

		return packetEntry;
	}

	@Override
	public PacketEntry getEntryNext(final Context context, final Twitter twitter,
			final PacketUri packetUri, final long idBase) throws Exception {
		// idBase is ignored: the first page is fetched again and flagged 1.
		PacketEntry packetEntry = getEntry(context, twitter,
				packetUri, CURSOR.START);

		packetEntry.setFlag(1);

		return packetEntry;
	}

	@Override
	public PacketEntry getEntryPrev(final Context context, final Twitter twitter,
			final PacketUri packetUri, final long idBase) throws Exception {
		PacketEntry packetEntry = null;

		// A cursor of 0 means the last page was already reached, so an empty entry is returned
		// with no request. Any other value fetches the page it names.
		if (idBase != CURSOR.END) {
			packetEntry = getEntry(context, twitter, packetUri, idBase);
		}
		else {
			packetEntry = new PacketEntry();
		}

		return packetEntry;
	}

	private static final PacketEntry getEntry(final Context context, final Twitter twitter,
			final PacketUri packetUri, final long idBase) throws Exception {
		String author = packetUri.getAuthor();
		String userHost = packetUri.optString(PARAM.USER, null);
		if (userHost == null) {
			userHost = author;
		}

		PagableResponseList<User> responseList
			= twitter.getFriendsList(userHost, idBase);
		// Read once per page and given to every item, so any item can supply the cursor for the
		// following page; twitter4j reports 0 on the last page.
		long idNext = responseList.getNextCursor();

		PacketEntryList packetEntryList = new PacketEntryList();
		for (User user: responseList) {
			PacketEntryItem packetEntryItem = null;

			// A failure on one user is logged and that user is skipped, so the rest of the page
			// still appears.
			try {
				packetEntryItem = EntryUsers1.getItem(
					context, author, user, idNext);

				packetEntryList.addItem(packetEntryItem);
			}
			catch (Exception e) {
				UtilityLog.error(e);
			}
		}

		PacketEntry packetEntry = new PacketEntry();

		packetEntry.setList(packetEntryList);

		return packetEntry;
	}
}
