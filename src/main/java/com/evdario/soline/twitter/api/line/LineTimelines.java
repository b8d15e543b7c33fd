/*
 * Builds a per-account menu line whose list opens four other timeline lines for the same author.
 * getUri encodes only the resource and author into a server URI, and getLine and getList read the
 * author back from that URI. getList asks each target line class for its open URI and pairs it
 * with a localized name through EntryMenu.getItem. Every entry shares the menu's author, so each
 * target line runs under the same account.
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
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Twitter;

public class LineTimelines extends LineMenu {
    //========================================
    // Field
    //========================================

    public  static final String     RESOURCE        = "line/timelines";

    //========================================
    // Constructor
    //========================================

    public LineTimelines() {
        // DO_NOTHING
    }

    //========================================
    // Method
    //========================================

    public static final String getUri(String author) throws Exception {
        // The URI holds only the resource and author, so each account has exactly one timelines
        // menu URI.
        PacketUri   data    = new PacketUri();
        data.setResource(RESOURCE);
        data.setAuthor(author);
        return TextUri.build("com.evdario.soline.twitter.Server", data);
    }

    //========================================
    // LineMenu
    //========================================

    @Override
    public PacketLine getLine(Context context, Twitter api, PacketUri origin) throws Exception {
        String      name    = context.getString(R.string.line_timelines);
        String      author  = origin.getAuthor();
        // The label is the author's screen name; createLine gets no second label because the menu
        // is not tied to any other user.
        String      label   = UtilityUser.getScreenName(Authors.getScreenName(author));
        PacketLine  line    = createLine(name, label, null);
        line.setFlag(536870912);
        return line;
    }

    //========================================
    // LineMenu
    //========================================

    @Override
    protected PacketEntryList getList(Context context, Twitter api, PacketUri origin) throws Exception {
        String              author  = origin.getAuthor();
        PacketEntryList     list    = new PacketEntryList();

        // The order of these calls fixes the menu order: home, tweets, mentions, retweeted.
        list.addItem(getHome(context, author));
        list.addItem(getTweet(context, author));
        list.addItem(getMention(context, author));
        list.addItem(getRetweeted(context, author));
        return list;
    }

    //========================================
    // static
    //========================================

    private static final PacketEntryItem getHome(Context context, String author) throws Exception {
        // All four helpers have the same shape: an open URI from the target line, a localized
        // name, and null as the third argument to EntryMenu.getItem.
        String  uri     = LineHome.getOpenUri(author);
        String  name    = context.getString(R.string.line_home);
        return EntryMenu.getItem(author, uri, null, name);
    }

    private static final PacketEntryItem getTweet(Context context, String author) throws Exception {
        // A null user makes LineTweets.getUri omit the user parameter, and LineTweets falls back
        // to the author when it is absent, so this item opens the author's own tweets.
        String  uri     = LineTweets.getOpenUri(author, null);
        String  name    = context.getString(R.string.line_tweets_1);
        return EntryMenu.getItem(author, uri, null, name);
    }

    private static final PacketEntryItem getMention(Context context, String author) throws Exception {
        String  uri     = LineMention.getOpenUri(author);
        String  name    = context.getString(R.string.line_mention);
        return EntryMenu.getItem(author, uri, null, name);
    }

    private static final PacketEntryItem getRetweeted(Context context, String author) throws Exception {
        String  uri     = LineRetweeted.getOpenUri(author);
        String  name    = context.getString(R.string.line_retweeted);
        return EntryMenu.getItem(author, uri, null, name);
    }
}
