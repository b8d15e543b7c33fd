/*
 * Shows a single status by its id. The URI carries the author, the id and, optionally, another
 * user whose screen name appears in the line's labels and title. getEntry fetches the status with
 * showStatus using only the id and wraps the one item with createEntry. getEntryLast and
 * getEntryNext both refetch through getEntry and differ only in the flag they set.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.api.entry.EntryTweet;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Status;
import twitter4j.Twitter;

public class LineTweet extends LinePage {
    //========================================
    // Field
    //========================================

    public  static final String RESOURCE    = "line/tweet";

    //========================================
    // Constructor
    //========================================

    public LineTweet() {
        // DO_NOTHING
    }

    //========================================
    // Method
    //========================================

    public static final String getUri(String author, String user, long id) throws Exception {
        PacketUri   data    = new PacketUri();
        data.setResource(RESOURCE);
        data.setAuthor(author);
        // The id is required: getLine and getEntry read it with getLong and no default.
        data.put(PARAM.ID, id);
        // The user is stored only when it is non-empty and not the author. Passing the author's
        // own name therefore produces the same URI as passing null.
        if (!TextUtils.isEmpty(user) && !UtilityUser.equals(author, user)) {
            data.put(PARAM.USER, user);
        }
        return TextUri.build("com.evdario.soline.twitter.Server", data);
    }

    public static final String getOpenUri(String author, String user, long id) throws Exception {
        String  uri     = getUri(author, user, id);
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(uri, 0, false));
    }

    //========================================
    // LinePage
    //========================================

    @Override
    public PacketLine getLine(Context context, Twitter api, PacketUri origin) throws Exception {
        String      name    = context.getString(R.string.line_tweet);
        String      author  = origin.getAuthor();
        // An absent user leaves label2 null, so the line gets no second label and the title ends
        // after the id.
        String      user    = origin.optString(PARAM.USER, null);
        long        id      = origin.getLong(PARAM.ID);
        String      label1  = UtilityUser.getScreenName(Authors.getScreenName(author));
        String      label2  = (user == null) ? null : UtilityUser.getScreenName(user);
        // The title is the name, a space and the id, plus a space and the user's screen name when
        // present. For example, id 42 with user "bob" gives the name, then "42", then bob's
        // screen-name form.
        StringBuilder   buffer  = new StringBuilder();
        buffer.append(name);
        buffer.append(' ');
        buffer.append(id);
        if (label2 != null) {
            buffer.append(' ');
            buffer.append(label2);
        }
        PacketLine  line    = createLine(name, label1, label2);
        line.setTitle(buffer.toString());
        return line;
    }

    //========================================
    // LinePage
    //========================================

    @Override
    public PacketEntry getEntry(Context context, Twitter api, PacketUri origin) throws Exception {
        String          author  = origin.getAuthor();
        long            id      = origin.getLong(PARAM.ID);
        // Only the id is used for the fetch; the user parameter affects labels only.
        Status          status  = api.showStatus(id);
        PacketEntryItem entry   = EntryTweet.getItem(context, author, status);
        return createEntry(entry);
    }

    @Override
    public PacketEntry getEntryLast(Context context, Twitter api, PacketUri origin, long since) throws Exception {
        // The whole status is fetched again rather than reusing an earlier result, and is marked
        // with flag 1.
        PacketEntry entry   = getEntry(context, api, origin);
        entry.setFlag(1);
        return entry;
    }

    @Override
    public PacketEntry getEntryNext(Context context, Twitter api, PacketUri origin, long since) throws Exception {
        // since is ignored; the single status is fetched again.
        PacketEntry entry   = getEntry(context, api, origin);
        // Same content as getEntryLast; only the flag value differs.
        entry.setFlag(3);
        return entry;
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

        public static final String  ID      = "id";
        /**
         * Absent whenever the tweet's user equals the author (see getUri).
         */
        public static final String  USER    = "user";
    }
}
