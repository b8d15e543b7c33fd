/*
 * Searches users by a stored query, page by page. Pages map to sequences through LineResult, so
 * page 1 carries 2147483646. getEntry loads page 1, getEntryNext reloads it with flag 1, and
 * getEntryPrev turns the given sequence back into a page and fetches the following one. The
 * private getEntry overload stamps every fetched user's item with its page's sequence.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.api.entry.EntryUsers1;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.scheme.Search2;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityUser;

import java.util.List;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.User;

public class LineSearch2 extends LineResult {

    public static final String RESOURCE = "line/search-2";

    private static final class PARAM {
        public static final String QUERY = "query";
    }

    public static final String getUri(String author, String query)
            throws Exception {
        PacketUri packetUri = new PacketUri();
        packetUri.setResource(RESOURCE);
        packetUri.setAuthor(author);
        // The query is read back with getString, so unlike LineSearch1 these methods expect it to
        // be present.
        packetUri.put(PARAM.QUERY, query);
        return TextUri.build("com.evdario.soline.twitter.Server", packetUri);
    }

    @Override
    public PacketLine getLine(Context context, Twitter ta, PacketUri uri)
            throws Exception {
        String title = context.getString(R.string.line_search_2);
        String author = uri.getAuthor();
        String query = uri.getString(PARAM.QUERY);
        author = UtilityUser.getScreenName(Authors.getScreenName(author));
        PacketLine packetLine = createLine(title, author, null);
        // Sets flag 1 on the header; the title is label plus query.
        packetLine.setFlag(1);
        packetLine.setTitle(title + ' ' + query);
        return packetLine;
    }

    @Override
    public PacketEntry getEntry(Context context, Twitter ta, PacketUri uri)
            throws Exception {
        String author = uri.getAuthor();
        String query = uri.getString(PARAM.QUERY);
        int page = PAGE.START;
        ResponseList<User> responseList = ta.searchUsers(query, page);
        // Items are stamped with getSequence(1), which is 2147483646.
        PacketEntry packetEntry = getEntry(context, author, responseList, getSequence(page));
        return packetEntry;
    }

    @Override
    public PacketEntry getEntryNext(Context context, Twitter ta,
                                    PacketUri uri, long sequence) throws Exception {
        // Next only ever refetches the first page; flag 1 is set on the resulting entry.
        PacketEntry packetEntry = getEntry(context, ta, uri);
        packetEntry.setFlag(1);
        return packetEntry;
    }

    @Override
    public PacketEntry getEntryPrev(Context context, Twitter ta,
                                    PacketUri uri, long sequence) throws Exception {
        String author = uri.getAuthor();
        String query = uri.getString(PARAM.QUERY);
        // Older means the following page: sequence 2147483646 decodes to page 1, so page 2 is
        // fetched and its items get 2147483645.
        int page = getPage(sequence) + 1;
        ResponseList<User> responseList = ta.searchUsers(query, page);
        PacketEntry packetEntry = getEntry(context, author, responseList, getSequence(page));
        return packetEntry;
    }

    @Override
    public int getDrawableId(Context context, PacketUri uri) throws Exception {
        return R.drawable.icon_search_off;
    }

    /**
     * Returns the Search2 scheme URI built from the same author and query.
     */
    @Override
    public String getActionUri(Context context, PacketUri uri) throws Exception {
        String author = uri.getAuthor();
        String query = uri.getString(PARAM.QUERY);
        String actionUri = Search2.getUri(author, query);
        return actionUri;
    }

    /**
     * Converts each user with EntryUsers1, passing the page sequence so all items from one page
     * share it; a user whose item fails is logged and skipped. No flag is set on the entry.
     */
    private static final PacketEntry getEntry(Context context, String author,
                                              List<User> users, long sequence) throws Exception {
        PacketEntryList packetEntryList = new PacketEntryList();
        for (User user : users) {
            try {
                PacketEntryItem packetEntryItem = EntryUsers1.getItem(context, author, user,
                        sequence);
                packetEntryList.addItem(packetEntryItem);
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
        PacketEntry packetEntry = new PacketEntry();
        packetEntry.setList(packetEntryList);
        return packetEntry;
    }
}
