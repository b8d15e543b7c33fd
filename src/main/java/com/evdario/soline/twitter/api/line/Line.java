/*
 * Base for each "line": subclasses must build the header through getLine, usually with createLine,
 * and may override the entry, watch, icon and action hooks. The defaults here return empty
 * packets, zero or null. Every call receives the context, the twitter4j client and the parsed
 * PacketUri, so the base class keeps no per-request state.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketWatch;
import com.evdario.soline.twitter.packet.PacketUri;

import twitter4j.Twitter;

public abstract class Line {

	public abstract PacketLine getLine(final Context context,
			final Twitter twitter, final PacketUri packetUri) throws Exception;

	/**
	 * Default is an empty entry, so a line that does not load items returns nothing instead of
	 * throwing.
	 */
	public PacketEntry getEntry(final Context context, final Twitter twitter,
			final PacketUri packetUri) throws Exception {
		PacketEntry packetEntry = new PacketEntry();

		return packetEntry;
	}

	public PacketEntry getEntryLast(final Context context,
			final Twitter twitter, final PacketUri packetUri, final long idBase)
			throws Exception {
		PacketEntry packetEntry = new PacketEntry();

		return packetEntry;
	}

	public PacketEntry getEntryNext(final Context context,
			final Twitter twitter, final PacketUri packetUri, final long idBase)
			throws Exception {
		PacketEntry packetEntry = new PacketEntry();

		return packetEntry;
	}

	public PacketEntry getEntryPrev(final Context context,
			final Twitter twitter, final PacketUri packetUri, final long idBase)
			throws Exception {
		PacketEntry packetEntry = new PacketEntry();

		return packetEntry;
	}

	public PacketWatch getWatch(final Context context, final Twitter twitter,
			final PacketUri packetUri, final long idBase, final long timeBase)
			throws Exception {
		PacketWatch packetWatch = new PacketWatch();

		return packetWatch;
	}

	/**
	 * Zero means no drawable; LineHome overrides this with its tweet icon.
	 */
	public int getDrawableId(final Context context, final PacketUri packetUri)
			throws Exception {
		return 0;
	}

	public String getActionUri(final Context context, final PacketUri packetUri)
			throws Exception {
		return null;
	}

	/**
	 * The header names whichever account is being viewed. With kind "K", name "alice" and title
	 * "bob", account is "bob", title is "K bob" and text is "alice". With a null title, account is
	 * "alice" and title is just "K". Flag and view start at zero, and callers such as LineHome
	 * overwrite the flag afterwards.
	 */
	protected PacketLine createLine(final String lineKind,
			final String lineName, final String lineTitle) throws Exception {
		String account = lineName;
		if (lineTitle != null) {
			account = lineTitle;
		}

		StringBuilder sb = new StringBuilder(lineKind);
		if (lineTitle != null) {
			sb.append(' ');
			sb.append(lineTitle);
		}

		String title = sb.toString();
		String text = lineName;
		int flag = 0;
		int view = 0;

		PacketLine packet = new PacketLine();

		packet.setFlag(flag);
		packet.setAccount(account);
		packet.setKind(lineKind);
		packet.setTitle(title);
		packet.setText(text);
		packet.setView(view);

		return packet;
	}
}
