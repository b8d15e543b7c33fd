/*
 * Runs a tweet search for a stored query and feeds the results through the LineTimeline builders.
 * Every fetch rebuilds a twitter4j Query from the query parameter: getEntry takes the first batch,
 * getEntryNext adds a since id, getEntryPrev a max id, and getWatch looks only at the newest
 * match. getActionUri points to the Search1 scheme for the same author and query. No call here is
 * throttled.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.packet.PacketWatch;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.scheme.Search1;
import com.evdario.soline.twitter.utility.UtilityUser;

import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;

public class LineSearch1 extends LineTimeline {

    public static final String RESOURCE = "line/search-1";

    private static final class PARAM {
        public static final String QUERY = "query";
    }

    public static final String getUri(String author, String query)
            throws Exception {
        PacketUri packetUri = new PacketUri();
        packetUri.setResource(RESOURCE);
        packetUri.setAuthor(author);
        // The query is stored as given; getLine, the fetch methods and getActionUri all read it
        // back from this parameter.
        packetUri.put(PARAM.QUERY, query);
        return TextUri.build("com.evdario.soline.twitter.Server", packetUri);
    }

    public static final String getOpenUri(String author, String query)
            throws Exception {
        PacketOpen packetOpen = PacketOpen.build(getUri(author, query), 0,
                false);
        return TextUri.build("com.evdario.soline.scheme.Open", packetOpen);
    }

    @Override
    public PacketLine getLine(Context context, Twitter ta, PacketUri uri)
            throws Exception {
        String title = context.getString(R.string.line_search_1);
        String author = uri.getAuthor();
        String query = uri.optString(PARAM.QUERY);
        author = UtilityUser.getScreenName(Authors.getScreenName(author));
        PacketLine packetLine = createLine(title, author, null);
        // Sets flag 3 on the header; the title becomes label plus query, so a label and "cats"
        // give "label cats".
        packetLine.setFlag(3);
        packetLine.setTitle(title + ' ' + query);
        return packetLine;
    }

    @Override
    public PacketEntry getEntry(Context context, Twitter ta, PacketUri uri)
            throws Exception {
        String author = uri.getAuthor();
        String query = uri.optString(PARAM.QUERY);
        Query query0 = new Query(query);
        // COUNT_1 sets the size of the first batch; createEntry then marks it with flag 4.
        query0.setCount(PAGING.COUNT_1);
        QueryResult queryResult = ta.search(query0);
        List<Status> statuses = queryResult.getTweets();
        PacketEntry packetEntry = createEntry(context, author, statuses);
        return packetEntry;
    }

    @Override
    public PacketEntry getEntryLast(Context context, Twitter ta,
                                    PacketUri uri, long sequence) throws Exception {
        // The last entry is fetched exactly like the next one, with since id set to the given
        // sequence.
        return getEntryNext(context, ta, uri, sequence);
    }

    @Override
    public PacketEntry getEntryNext(Context context, Twitter ta,
                                    PacketUri uri, long sequence) throws Exception {
        String author = uri.getAuthor();
        String query = uri.optString(PARAM.QUERY);
        Query query0 = new Query(query);
        query0.setCount(PAGING.COUNT_2);
        // Only statuses with an id greater than sequence come back; with COUNT_2 at 50, 37 or more
        // results make createEntryNext add 1 to its flag through UtilityFlag.add.
        query0.setSinceId(sequence);
        QueryResult queryResult = ta.search(query0);
        List<Status> statuses = queryResult.getTweets();
        // query0.getCount() is read back instead of using COUNT_2 directly, which keeps the
        // threshold tied to what was requested.
        PacketEntry packetEntry = createEntryNext(context, author, statuses,
                sequence, query0.getCount());
        return packetEntry;
    }

    @Override
    public PacketEntry getEntryPrev(Context context, Twitter ta,
                                    PacketUri uri, long sequence) throws Exception {
        String author = uri.getAuthor();
        String query = uri.optString(PARAM.QUERY);
        Query query0 = new Query(query);
        query0.setCount(PAGING.COUNT_2);
        // maxId includes sequence itself, and createEntryPrev filters out ids not below it, so the
        // boundary tweet is not repeated.
        query0.setMaxId(sequence);
        QueryResult queryResult = ta.search(query0);
        List<Status> statuses = queryResult.getTweets();
        PacketEntry packetEntry = createEntryPrev(context, author, statuses,
                sequence);
        return packetEntry;
    }

    @Override
    public PacketWatch getWatch(Context context, Twitter ta, PacketUri uri,
                                long sequence, long time) throws Exception {
        String author = uri.getAuthor();
        String query = uri.optString(PARAM.QUERY);
        Query query0 = new Query(query);
        // One result is enough because createWatch inspects only the first status, and reports it
        // only when its id exceeds sequence.
        query0.setCount(PAGING.COUNT_WATCH);
        QueryResult queryResult = ta.search(query0);
        List<Status> statuses = queryResult.getTweets();
        PacketWatch packetWatch = createWatch(context, author, statuses,
                sequence, time);
        return packetWatch;
    }

    @Override
    public int getDrawableId(Context context, PacketUri uri) throws Exception {
        // Uses the same search icon as LineSearch2.
        return R.drawable.icon_search_off;
    }

    @Override
    public String getActionUri(Context context, PacketUri uri) throws Exception {
        String author = uri.getAuthor();
        String query = uri.optString(PARAM.QUERY);
        String actionUri = Search1.getUri(author, query);
        return actionUri;
    }
}
