/*
 * Lists the users who retweeted one tweet. The URI carries the tweet id and an optional user that
 * differs from the author; getLine builds a title from both. getEntry fetches the retweets of that
 * id and turns each retweeting user into an item. getEntryNext reloads the same list with flag 1.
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
import com.evdario.soline.twitter.api.entry.EntryUsers2;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;

public class LineRetweets extends LinePage {

    public static final String RESOURCE = "line/retweets";

    private static final class PARAM {
        public static final String USER = "user";
        public static final String ID = "id";
    }

    public static final String getUri(String author, String user, long id)
            throws Exception {
        PacketUri packetUri = new PacketUri();
        packetUri.setResource(RESOURCE);
        packetUri.setAuthor(author);
        // The id is always stored, since getLine and getEntry read it with getLong rather than an
        // optional getter.
        packetUri.put(PARAM.ID, id);
        // user is skipped when empty or the same as the author, so the author is never echoed into
        // the title.
        if (!TextUtils.isEmpty(user) && !UtilityUser.equals(author, user))
            packetUri.put(PARAM.USER, user);
        return TextUri.build("com.evdario.soline.twitter.Server", packetUri);
    }

    public static final String getOpenUri(String author, String user, long id)
            throws Exception {
        PacketOpen packetOpen = PacketOpen.build(getUri(author, user, id), 0,
                false);
        return TextUri.build("com.evdario.soline.scheme.Open", packetOpen);
    }

    @Override
    public PacketLine getLine(Context context, Twitter ta, PacketUri uri)
            throws Exception {
        String title = context.getString(R.string.line_retweets);
        String author = uri.getAuthor();
        String user = uri.optString(PARAM.USER, null);
        long id = uri.getLong(PARAM.ID);
        author = UtilityUser.getScreenName(Authors.getScreenName(author));
        if (user != null)
            user = UtilityUser.getScreenName(user);
        // The title is the resource label, the tweet id and, when set, the user, space-separated:
        // a label, 12345 and someone give "label 12345 someone".
        StringBuilder sb = new StringBuilder();
        sb.append(title);
        sb.append(' ');
        sb.append(id);
        if (user != null) {
            sb.append(' ');
            sb.append(user);
        }
        // createLine receives the plain title; the composed one replaces it afterwards via
        // setTitle.
        PacketLine packetLine = createLine(title, author, user);
        packetLine.setTitle(sb.toString());
        return packetLine;
    }

    @Override
    public PacketEntry getEntry(Context context, Twitter ta, PacketUri uri)
            throws Exception {
        String author = uri.getAuthor();
        long id = uri.getLong(PARAM.ID);
        ResponseList<Status> responseList = ta.getRetweets(id);
        PacketEntryList packetEntryList = new PacketEntryList();
        // Each status is a retweet, so its user is the retweeter; a status whose item fails to
        // build is logged and skipped rather than failing the whole list.
        for (Status status : responseList) {
            try {
                PacketEntryItem packetEntryItem = EntryUsers2.getItem(context, author, status
                        .getUser());
                packetEntryList.addItem(packetEntryItem);
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
        PacketEntry packetEntry = new PacketEntry();
        packetEntry.setList(packetEntryList);
        return packetEntry;
    }

    @Override
    public PacketEntry getEntryNext(Context context, Twitter ta,
                                    PacketUri uri, long sequence) throws Exception {
        // This list has no incremental query, so next simply reloads it and marks it with flag 1.
        PacketEntry packetEntry = getEntry(context, ta, uri);
        packetEntry.setFlag(1);
        return packetEntry;
    }
}
