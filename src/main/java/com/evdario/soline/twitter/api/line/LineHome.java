/*
 * Serves the author's home timeline from twitter4j getHomeTimeline, handing the statuses to the
 * inherited LineTimeline builders. A static AccessTime keyed by author throttles refreshes.
 * getEntryNext and getEntryLast only query when isElapsed reports true, while every fetch,
 * including the first load and backward paging, calls update. The line also supplies an icon and
 * an action URI built by the Tweet scheme for the author.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.AccessTime;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.scheme.Tweet;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;

public class LineHome extends LineTimeline {

	public static final String RESOURCE = "line/home";

	public static final String getUri(final String author) throws Exception {
		PacketUri packetUri= new PacketUri();

		packetUri.setResource(RESOURCE);
		packetUri.setAuthor(author);

		String text = TextUri.build("com.evdario.soline.twitter.Server", packetUri);

		return text;
	}

	public static final String getOpenUri(final String author) throws Exception {
		int packetCount = 0;
		boolean permit = false;

		String uri = getUri(author);
		String text = TextUri.build("com.evdario.soline.scheme.Open",
				PacketOpen.build(uri, packetCount, permit));

		return text;
	}

	/**
	 * One static instance is shared across all LineHome objects and built with 1 * 60 * 1000 =
	 * 60,000. It is keyed by the author string passed to update and isElapsed.
	 */
	private static final AccessTime _access = new AccessTime(1 * 60 * 1000);

	@Override
	public PacketLine getLine(final Context context, final Twitter twitter,
			final PacketUri packetUri) throws Exception {
		String lineKind = context.getString(R.string.line_home);
		String lineName = packetUri.getAuthor();
		String lineTitle = null;

		lineName = UtilityUser.getScreenName(Authors.getScreenName(lineName));

		PacketLine packet = createLine(lineKind, lineName, lineTitle);

		// Overrides createLine's zero flag with 1; LineMention uses 2.
		packet.setFlag(1);

		return packet;
	}

	@Override
	public PacketEntry getEntry(final Context context, final Twitter twitter,
			final PacketUri packetUri) throws Exception {
		String author = packetUri.getAuthor();

		Paging paging = new Paging();
		paging.setCount(PAGING.COUNT_1);
		ResponseList<Status> responseList = twitter.getHomeTimeline(paging);
		// Reached only after the request returns; an exception from getHomeTimeline skips the
		// update.
		_access.update(author);

		PacketEntry packetEntry = createEntry(context, author, responseList);

		return packetEntry;
	}

	@Override
	public PacketEntry getEntryLast(final Context context, final Twitter twitter,
			final PacketUri packetUri, final long idBase) throws Exception {
		// Uses the same throttled fetch as getEntryNext, including its empty result when isElapsed
		// is false.
		PacketEntry packetEntry = getEntryNext(context, twitter, packetUri, idBase);

		return packetEntry;
	}

	@Override
	public PacketEntry getEntryNext(final Context context, final Twitter twitter,
			final PacketUri packetUri, final long idBase) throws Exception {
		String author = packetUri.getAuthor();
		PacketEntry packetEntry = null;

		// When isElapsed is false, an empty entry comes back and no request is made.
		if (_access.isElapsed(author)) {
			Paging paging = new Paging();
			paging.setCount(PAGING.COUNT_2);
			// sinceId asks only for statuses newer than idBase. createEntryNext also receives the
			// requested page size from paging.getCount().
			paging.setSinceId(idBase);
			ResponseList<Status> responseList = twitter.getHomeTimeline(paging);
			_access.update(author);

			packetEntry = createEntryNext(context, author, responseList, idBase, paging.getCount());
		}
		else {
			packetEntry = new PacketEntry();
		}

		return packetEntry;
	}

	@Override
	public PacketEntry getEntryPrev(final Context context, final Twitter twitter,
			final PacketUri packetUri, final long idBase) throws Exception {
		String author = packetUri.getAuthor();

		Paging paging = new Paging();
		paging.setCount(PAGING.COUNT_2);
		// maxId pages backward and includes idBase itself. This fetch also restarts the timer,
		// which delays the next getEntryNext query.
		paging.setMaxId(idBase);
		ResponseList<Status> responseList = twitter.getHomeTimeline(paging);
		_access.update(author);

		PacketEntry packetEntry = createEntryPrev(context, author, responseList, idBase);

		return packetEntry;
	}

	@Override
	public int getDrawableId(final Context context, final PacketUri packetUri)
			throws Exception {
		return R.drawable.icon_tweet_off;
	}

	@Override
	public String getActionUri(final Context context, final PacketUri packetUri)
			throws Exception {
		String author = packetUri.getAuthor();
		// The action target is built from the author alone, independent of any loaded status.
		String uri = Tweet.getUri(author);

		return uri;
	}
}
