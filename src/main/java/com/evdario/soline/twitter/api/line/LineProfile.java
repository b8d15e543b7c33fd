/*
 * Shows one user profile as a single-item line. getUri encodes the author and, only when it names
 * someone else, a target user; getLine and getEntry decode that URI. getEntry fetches the user,
 * plus the author's friendship with the target when a target is present, and wraps the item via
 * createEntry. getEntryLast and getEntryNext refetch the same profile and differ only in the flag
 * they set.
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
import com.evdario.soline.twitter.api.entry.EntryProfile;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Relationship;
import twitter4j.Twitter;
import twitter4j.User;

public class LineProfile extends LinePage {

    public static final String RESOURCE = "line/profile";

    private static final class PARAM {
        public static final String USER = "user";
    }

    /**
     * Leaves out the user parameter when it is empty or equal to the author, so viewing one's own
     * profile yields the same URI as omitting the user, and getEntry takes its no-relationship
     * branch.
     */
    public static final String getUri(String author, String user)
            throws Exception {
        PacketUri packetUri = new PacketUri();
        packetUri.setResource(RESOURCE);
        packetUri.setAuthor(author);
        if (!TextUtils.isEmpty(user) && !UtilityUser.equals(author, user))
            packetUri.put(PARAM.USER, user);
        return TextUri.build("com.evdario.soline.twitter.Server", packetUri);
    }

    /**
     * Wraps the server URI in an open request for the scheme handler, handing the 0 and false to
     * PacketOpen.build.
     */
    public static final String getOpenUri(String author, String user)
            throws Exception {
        PacketOpen packetOpen = PacketOpen.build(getUri(author, user), 0,
                false);
        return TextUri.build("com.evdario.soline.scheme.Open", packetOpen);
    }

    @Override
    public PacketLine getLine(Context context, Twitter ta, PacketUri uri)
            throws Exception {
        String title = context.getString(R.string.line_profile);
        String author = uri.getAuthor();
        String user = uri.optString(PARAM.USER, null);
        // Both names go through getScreenName so the header shows screen names; the target is
        // converted only when present.
        author = UtilityUser.getScreenName(Authors.getScreenName(author));
        if (user != null)
            user = UtilityUser.getScreenName(user);
        PacketLine packetLine = createLine(title, author, user);
        return packetLine;
    }

    @Override
    public PacketEntry getEntry(Context context, Twitter ta, PacketUri uri)
            throws Exception {
        String author = uri.getAuthor();
        String user = uri.optString(PARAM.USER, null);
        PacketEntryItem packetEntryItem;
        // Own profile: there is no friendship to report, so relationship stays null.
        if (user == null) {
            User user0 = ta.showUser(author);
            Relationship relationship = null;
            packetEntryItem = EntryProfile.getItem(context, author, user0,
                    relationship);
            PacketEntry packetEntry = createEntry(packetEntryItem);
            return packetEntry;
        } else {
            User user0 = ta.showUser(user);
            // The relationship is looked up from the author toward the target user.
            Relationship relationship = ta.showFriendship(author, user);
            packetEntryItem = EntryProfile.getItem(context, author, user0,
                    relationship);
            PacketEntry packetEntry = createEntry(packetEntryItem);
            return packetEntry;
        }
    }

    /**
     * Both last and next reload the whole profile, since a single item has no paging; last marks
     * the result with flag 1, next with flag 3.
     */
    @Override
    public PacketEntry getEntryLast(Context context, Twitter ta,
                                    PacketUri uri, long sequence) throws Exception {
        PacketEntry packetEntry = getEntry(context, ta, uri);
        packetEntry.setFlag(1);
        return packetEntry;
    }

    @Override
    public PacketEntry getEntryNext(Context context, Twitter ta,
                                    PacketUri uri, long sequence) throws Exception {
        PacketEntry packetEntry = getEntry(context, ta, uri);
        packetEntry.setFlag(3);
        return packetEntry;
    }
}
