/*
 * Shows the current trends for one place, identified by a woeid stored in the URI. getEntry always
 * fetches from the API. getEntryLast and getEntryNext fetch only when the throttle in _access says
 * the interval has elapsed for this author and place. A fetch records the time under a key built
 * by getKey, so each author-and-place pair is throttled on its own. getLine resolves the place
 * name through the cached locations in LineTrend.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.AccessTime;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.api.entry.EntryTrends2;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Trend;
import twitter4j.Trends;
import twitter4j.Twitter;

public class LineTrends2 extends LineTrend {
    //========================================
    // Field
    //========================================

    public  static final String     RESOURCE        = "line/trends-2";

    // Minimum interval between refreshes: five minutes
    private static final AccessTime _access = new AccessTime(300000L);

    //========================================
    // Constructor
    //========================================

    public LineTrends2() {
        // DO_NOTHING
    }

    //========================================
    // Method
    //========================================

    public static final String getUri(String author, int woeid) throws Exception {
        PacketUri   data    = new PacketUri();
        data.setResource(RESOURCE);
        data.setAuthor(author);
        // The woeid is read back with getInt and no default, so every URI for this line must carry
        // it.
        data.put(PARAM.WOEID, woeid);
        return TextUri.build("com.evdario.soline.twitter.Server", data);
    }

    //========================================
    // Line
    //========================================

    @Override
    public PacketLine getLine(Context context, Twitter api, PacketUri origin) throws Exception {
        String      name    = context.getString(R.string.line_trends_2);
        String      author  = origin.getAuthor();
        int         woeid   = origin.getInt(PARAM.WOEID);
        // The title is the line name plus the place name, or the "unknown" string when the woeid
        // does not match exactly one cached location.
        String      title   = getTitle(context, api, name, author, woeid);
        String      label   = UtilityUser.getScreenName(Authors.getScreenName(author));
        PacketLine  line    = createLine(name, label, null);
        line.setFlag(536870912);
        line.setTitle(title);
        return line;
    }

    //========================================
    // Line
    //========================================

    @Override
    public PacketEntry getEntry(Context context, Twitter api, PacketUri origin) throws Exception {
        String  author  = origin.getAuthor();
        int     woeid   = origin.getInt(PARAM.WOEID);
        String  key     = getKey(author, woeid);
        // The fetch is unconditional here, but the time is still recorded, so a getEntryLast soon
        // after getEntry returns an empty entry.
        Trends  page    = api.getPlaceTrends(woeid);
        _access.update(key);
        return getEntry(context, author, page);
    }

    @Override
    public PacketEntry getEntryLast(Context context, Twitter api, PacketUri origin, long since) throws Exception {
        String      author  = origin.getAuthor();
        int         woeid   = origin.getInt(PARAM.WOEID);
        String      key     = getKey(author, woeid);
        PacketEntry entry;
        // A fresh page is fetched and flagged only when the interval has elapsed for this key.
        // Otherwise the caller gets a PacketEntry with no list set.
        if (_access.isElapsed(key)) {
            Trends  page    = api.getPlaceTrends(woeid);
            _access.update(key);
            entry = getEntry(context, author, page);
            entry.setFlag(1);
        } else {
            entry = new PacketEntry();
        }
        return entry;
    }

    @Override
    public PacketEntry getEntryNext(Context context, Twitter api, PacketUri origin, long since) throws Exception {
        // Next and last behave the same, and since is unused in both because the trends call takes
        // no position.
        return getEntryLast(context, api, origin, since);
    }

    //========================================
    // static
    //========================================

    private static final String getTitle(Context context, Twitter api, String name, String author, int woeid) throws Exception {
        StringBuilder   buffer  = new StringBuilder(name);
        buffer.append(' ');
        buffer.append(getName(context, api, author, woeid));
        return buffer.toString();
    }

    private static final PacketEntry getEntry(Context context, String author, Trends page) throws Exception {
        PacketEntryList list    = new PacketEntryList();
        // Each trend is converted separately; a failing one is logged and left out, and the rest
        // are still listed.
        for (Trend item : page.getTrends()) {
            try {
                PacketEntryItem entry   = EntryTrends2.getItem(context, author, item);
                list.addItem(entry);
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }

        PacketEntry entry   = new PacketEntry();
        entry.setList(list);
        return entry;
    }

    private static final String getKey(String author, int woeid) {
        // For example, author "alice" and woeid 23424856 give the key "alice-23424856", so
        // throttling is kept separately per account and place.
        return author + '-' + woeid;
    }

    //========================================
    // Class
    //========================================

    private static final class PARAM {
        //========================================
        // Constructor
        //========================================

        private PARAM() {
            // DO_NOTHING
        }

        //========================================
        // Field
        //========================================

        public static final String  WOEID   = "woeid";
    }
}
