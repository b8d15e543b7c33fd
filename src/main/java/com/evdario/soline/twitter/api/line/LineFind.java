/*
 * Serves a fixed menu of search destinations for an author. getLine labels the menu, and the
 * inherited LineMenu entry methods call getList, which builds three items without calling Twitter.
 * Each item pairs a link produced by another line or scheme class with a raw-resource icon and a
 * localized label, combined by EntryMenu.getItem.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.api.entry.EntryMenu;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.scheme.Search1;
import com.evdario.soline.twitter.scheme.Search2;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Twitter;

public class LineFind extends LineMenu {

	public static final String RESOURCE = "line/find";

	/**
	 * There is no user parameter here, so the URI holds only the resource and the author.
	 */
	public static final String getUri(final String author) throws Exception {
		PacketUri packetUri = new PacketUri();

		packetUri.setResource(RESOURCE);
		packetUri.setAuthor(author);

		String text = TextUri.build("com.evdario.soline.twitter.Server", packetUri);

		return text;
	}

	@Override
	public PacketLine getLine(final Context context, final Twitter twitter,
			final PacketUri packetUri) throws Exception {
		String lineKind = context.getString(R.string.line_find);
		String lineName = packetUri.getAuthor();
		String lineTitle = null;

		lineName = UtilityUser.getScreenName(Authors.getScreenName(lineName));

		PacketLine packet = createLine(lineKind, lineName, lineTitle);

		// Replaces the zero flag that createLine set. This line never has a title, so the header
		// shows only the kind and the author.
		packet.setFlag(536870912);

		return packet;
	}

	@Override
	protected PacketEntryList getList(final Context context,
			final Twitter twitter, final PacketUri packetUri) throws Exception {
		// The twitter client is not used; the items are rebuilt identically on every call, in the
		// order trends, Search2, Search1.
		String author = packetUri.getAuthor();
		PacketEntryList packetEntryList = new PacketEntryList();

		PacketEntryItem packetEntryItem = getTrends(context, author);
		packetEntryList.addItem(packetEntryItem);

		packetEntryItem = getSearch2(context, author);
		packetEntryList.addItem(packetEntryItem);

		packetEntryItem = getSearch1(context, author);
		packetEntryList.addItem(packetEntryItem);

		return packetEntryList;
	}

	private static final PacketEntryItem getTrends(final Context context,
			final String author) throws Exception {
		// The link opens LineTrends1 for the author, passing null as the second argument.
		String href = LineTrends1.getOpenUri(author, null);
		String icon = "android.resource://com.evdario.soline.twitter/raw/icon_trend_off";
		String text = context.getString(R.string.line_trends_1);

		return EntryMenu.getItem(author, href, icon, text);
	}

	/**
	 * The two search items share one icon and differ only in link and label.
	 */
	private static final PacketEntryItem getSearch1(final Context context,
			final String author) throws Exception {
		String href = Search1.getUri(author, null);
		String icon = "android.resource://com.evdario.soline.twitter/raw/icon_search_off";
		String text = context.getString(R.string.search_1);

		return EntryMenu.getItem(author, href, icon, text);
	}

	private static final PacketEntryItem getSearch2(final Context context,
			final String author) throws Exception {
		String href = Search2.getUri(author, null);
		String icon = "android.resource://com.evdario.soline.twitter/raw/icon_search_off";
		String text = context.getString(R.string.search_2);

		return EntryMenu.getItem(author, href, icon, text);
	}
}
