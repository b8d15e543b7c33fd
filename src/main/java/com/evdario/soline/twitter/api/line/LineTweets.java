/*
 * Pages through the statuses posted by one user, viewed from an author's account. The URI holds
 * the author and, only when it differs from the author, a user. Every fetch falls back to the
 * author when no user is stored. getEntry loads a first page. getEntryNext asks for statuses newer
 * than since and getEntryPrev for those up to until. getWatch asks for the smallest page for
 * change checks. Each result is passed to the matching create method inherited from LineTimeline.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.packet.PacketWatch;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.scheme.Tweet;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;

public class LineTweets extends LineTimeline {
    //========================================
    // Field
    //========================================

    public  static final String RESOURCE    = "line/tweets";

    //========================================
    // Constructor
    //========================================

    public LineTweets() {
        // DO_NOTHING
    }

    //========================================
    // Method
    //========================================

    public static final String getUri(String author, String user) throws Exception {
        PacketUri   data    = new PacketUri();
        data.setResource(RESOURCE);
        data.setAuthor(author);
        // Omitting the user when it equals the author makes "own tweets" and "tweets of self" map
        // to one URI.
        if (!TextUtils.isEmpty(user) && !UtilityUser.equals(author, user)) {
            data.put(PARAM.USER, user);
        }
        return TextUri.build("com.evdario.soline.twitter.Server", data);
    }

    public static final String getOpenUri(String author, String user) throws Exception {
        String  uri     = getUri(author, user);
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(uri, 0, false));
    }

    //========================================
    // LineTimeline
    //========================================

    @Override
    public PacketLine getLine(Context context, Twitter api, PacketUri origin) throws Exception {
        String      name    = context.getString(R.string.line_tweets_1);
        String      author  = origin.getAuthor();
        String      user    = origin.optString(PARAM.USER, null);
        String      label   = UtilityUser.getScreenName(Authors.getScreenName(author));
        // A stored user switches the line to the second name string and adds the user's screen
        // name as a second label.
        if (user != null) {
            name = context.getString(R.string.line_tweets_2);
            user = UtilityUser.getScreenName(user);
        }
        PacketLine  line    = createLine(name, label, user);
        // Flag 1 marks the author's own timeline and flag 2 another user's, matching the name
        // chosen above.
        if (user == null) {
            line.setFlag(1);
        } else {
            line.setFlag(2);
        }
        return line;
    }

    //========================================
    // LineTimeline
    //========================================

    @Override
    public PacketEntry getEntry(Context context, Twitter api, PacketUri origin) throws Exception {
        String                      author  = origin.getAuthor();
        String                      value   = origin.optString(PARAM.USER, null);
        // A missing user parameter means the author's own timeline.
        String                      user    = (value == null) ? author : value;
        Paging                      paging  = new Paging();
        // The first load sets neither since nor max id, so it gets the newest COUNT_1 statuses.
        paging.setCount(PAGING.COUNT_1);
        ResponseList<Status>        page    = api.getUserTimeline(user, paging);
        return createEntry(context, author, page);
    }

    @Override
    public PacketEntry getEntryLast(Context context, Twitter api, PacketUri origin, long since) throws Exception {
        // Refreshing the latest statuses uses the same since-based fetch as getEntryNext.
        return getEntryNext(context, api, origin, since);
    }

    @Override
    public PacketEntry getEntryNext(Context context, Twitter api, PacketUri origin, long since) throws Exception {
        String                      author  = origin.getAuthor();
        String                      value   = origin.optString(PARAM.USER, null);
        String                      user    = (value == null) ? author : value;
        Paging                      paging  = new Paging();
        paging.setCount(PAGING.COUNT_2);
        // The since id limits the page to statuses newer than the one the caller already has.
        paging.setSinceId(since);
        ResponseList<Status>        page    = api.getUserTimeline(user, paging);
        // The requested count is passed along with since so that createEntryNext can compare it
        // with the page it got back.
        return createEntryNext(context, author, page, since, paging.getCount());
    }

    @Override
    public PacketEntry getEntryPrev(Context context, Twitter api, PacketUri origin, long until) throws Exception {
        String                      author  = origin.getAuthor();
        String                      value   = origin.optString(PARAM.USER, null);
        String                      user    = (value == null) ? author : value;
        Paging                      paging  = new Paging();
        paging.setCount(PAGING.COUNT_2);
        // The max id asks for statuses at or below until, which is the older direction, and until
        // goes on to createEntryPrev.
        paging.setMaxId(until);
        ResponseList<Status>        page    = api.getUserTimeline(user, paging);
        return createEntryPrev(context, author, page, until);
    }

    @Override
    public PacketWatch getWatch(Context context, Twitter api, PacketUri origin, long since, long time) throws Exception {
        String                      author  = origin.getAuthor();
        String                      value   = origin.optString(PARAM.USER, null);
        String                      user    = (value == null) ? author : value;
        Paging                      paging  = new Paging();
        // A count of 1 fetches only the newest status, which createWatch compares against since
        // and time.
        paging.setCount(PAGING.COUNT_WATCH);
        // The same user fallback applies, so a watch on an author-only URI follows the author's
        // own timeline.
        ResponseList<Status>        page    = api.getUserTimeline(user, paging);
        return createWatch(context, author, page, since, time);
    }

    @Override
    public int getDrawableId(Context context, PacketUri origin) throws Exception {
        return R.drawable.icon_tweet_off;
    }

    @Override
    public String getActionUri(Context context, PacketUri origin) throws Exception {
        String  author  = origin.getAuthor();
        // The action URI always targets the author's account, even when the line shows another
        // user's tweets.
        return Tweet.getUri(author);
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

        public static final String  USER    = "user";
    }
}
