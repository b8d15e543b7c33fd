/*
 * Feeds the author's own tweets that others retweeted through the shared LineTimeline builders.
 * getEntry loads the first batch, getEntryNext asks for tweets newer than the given sequence,
 * getEntryPrev asks for those up to it, and getWatch peeks at the newest one. A static AccessTime
 * keyed by author gates getEntryNext and getWatch: when it does not report elapsed, they return
 * empty packets without calling the API.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.packet.PacketWatch;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.AccessTime;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;

public class LineRetweeted extends LineTimeline {

    public static final String RESOURCE = "line/retweeted";

    /**
     * Static, so the throttle state is shared by every instance and persists across requests;
     * every fetch except getWatch records the author's access.
     */
    private static final AccessTime _access = new AccessTime(60000L);

    /**
     * Only resource and author are encoded, since getRetweetsOfMe takes no user argument.
     */
    public static final String getUri(String author) throws Exception {
        PacketUri packetUri = new PacketUri();
        packetUri.setResource(RESOURCE);
        packetUri.setAuthor(author);
        return TextUri.build("com.evdario.soline.twitter.Server", packetUri);
    }

    public static final String getOpenUri(String author) throws Exception {
        PacketOpen packetOpen = PacketOpen
                .build(getUri(author), 0, false);
        return TextUri.build("com.evdario.soline.scheme.Open", packetOpen);
    }

    @Override
    public PacketLine getLine(Context context, Twitter ta, PacketUri uri)
            throws Exception {
        String title = context.getString(R.string.line_retweeted);
        String author = uri.getAuthor();
        author = UtilityUser.getScreenName(Authors.getScreenName(author));
        PacketLine packetLine = createLine(title, author, null);
        packetLine.setFlag(2);
        return packetLine;
    }

    @Override
    public PacketEntry getEntry(Context context, Twitter ta, PacketUri uri)
            throws Exception {
        String author = uri.getAuthor();
        Paging paging = new Paging();
        paging.setCount(PAGING.COUNT_1);
        ResponseList<Status> responseList = ta.getRetweetsOfMe(paging);
        // Recording the access here makes an immediate getEntryNext or getWatch return empty until
        // AccessTime reports the author elapsed again.
        _access.update(author);
        PacketEntry packetEntry = createEntry(context, author, responseList);
        return packetEntry;
    }

    @Override
    public PacketEntry getEntryLast(Context context, Twitter ta,
                                    PacketUri uri, long sequence) throws Exception {
        // There is no separate last-entry query: it reuses the since-id fetch, including the
        // throttle.
        return getEntryNext(context, ta, uri, sequence);
    }

    @Override
    public PacketEntry getEntryNext(Context context, Twitter ta,
                                    PacketUri uri, long sequence) throws Exception {
        String author = uri.getAuthor();
        PacketEntry packetEntry;
        // When throttled, a PacketEntry with no list set is returned instead of querying.
        if (_access.isElapsed(author)) {
            Paging paging = new Paging();
            paging.setCount(PAGING.COUNT_2);
            paging.setSinceId(sequence);
            ResponseList<Status> responseList = ta.getRetweetsOfMe(paging);
            _access.update(author);
            // The requested count is passed so createEntryNext can tell whether the batch came
            // back nearly full.
            packetEntry = createEntryNext(context, author, responseList,
                    sequence, paging.getCount());
        } else {
            packetEntry = new PacketEntry();
        }
        return packetEntry;
    }

    @Override
    public PacketEntry getEntryPrev(Context context, Twitter ta,
                                    PacketUri uri, long sequence) throws Exception {
        String author = uri.getAuthor();
        Paging paging = new Paging();
        paging.setCount(PAGING.COUNT_2);
        // maxId is inclusive, so the status at sequence comes back too; createEntryPrev drops it.
        paging.setMaxId(sequence);
        ResponseList<Status> responseList = ta.getRetweetsOfMe(paging);
        _access.update(author);
        PacketEntry packetEntry = createEntryPrev(context, author,
                responseList, sequence);
        return packetEntry;
    }

    @Override
    public PacketWatch getWatch(Context context, Twitter ta, PacketUri uri,
                                long sequence, long time) throws Exception {
        String author = uri.getAuthor();
        PacketWatch packetWatch;
        // Checks the throttle but never calls update, so polling does not delay the next
        // getEntryNext.
        if (_access.isElapsed(author)) {
            Paging paging = new Paging();
            paging.setCount(PAGING.COUNT_WATCH);
            ResponseList<Status> responseList = ta.getRetweetsOfMe(paging);
            packetWatch = createWatch(context, author, responseList,
                    sequence, time);
        } else {
            packetWatch = new PacketWatch();
        }
        return packetWatch;
    }
}
