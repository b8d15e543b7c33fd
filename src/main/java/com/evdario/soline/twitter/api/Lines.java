/*
 * Maps resource paths such as "line/home" or "line/search-1" to Line classes and returns a new
 * instance per call, so callers get a fresh Line object each time.
 */
package com.evdario.soline.twitter.api;

import com.evdario.soline.twitter.api.line.Line;
import com.evdario.soline.twitter.api.line.LineFavorite;
import com.evdario.soline.twitter.api.line.LineFind;
import com.evdario.soline.twitter.api.line.LineFollow;
import com.evdario.soline.twitter.api.line.LineFollower;
import com.evdario.soline.twitter.api.line.LineHome;
import com.evdario.soline.twitter.api.line.LineMention;
import com.evdario.soline.twitter.api.line.LineProfile;
import com.evdario.soline.twitter.api.line.LineRetweeted;
import com.evdario.soline.twitter.api.line.LineRetweets;
import com.evdario.soline.twitter.api.line.LineSearch1;
import com.evdario.soline.twitter.api.line.LineSearch2;
import com.evdario.soline.twitter.api.line.LineTimelines;
import com.evdario.soline.twitter.api.line.LineTrends1;
import com.evdario.soline.twitter.api.line.LineTrends2;
import com.evdario.soline.twitter.api.line.LineTweet;
import com.evdario.soline.twitter.api.line.LineTweets;

import java.util.HashMap;

public class Lines
{
    /**
     * Static table, filled once below and only read by get.
     */
    private static final HashMap<String, Class<?>> _map = new HashMap<>();

    static {
        // These keys are the resource strings that get accepts; a new Line class is reachable only
        // once it is added here.
        _map.put("line/home", LineHome.class);
        _map.put("line/mention", LineMention.class);
        _map.put("line/retweeted", LineRetweeted.class);
        _map.put("line/tweets", LineTweets.class);
        _map.put("line/favorite", LineFavorite.class);
        _map.put("line/search-1", LineSearch1.class);
        _map.put("line/search-2", LineSearch2.class);
        _map.put("line/tweet", LineTweet.class);
        _map.put("line/profile", LineProfile.class);
        _map.put("line/follow", LineFollow.class);
        _map.put("line/follower", LineFollower.class);
        _map.put("line/retweets", LineRetweets.class);
        _map.put("line/trends-1", LineTrends1.class);
        _map.put("line/trends-2", LineTrends2.class);
        _map.put("line/timelines", LineTimelines.class);
        _map.put("line/find", LineFind.class);
    }

    /**
     * Unknown resources give null: the map returns no class, newInstance then throws, and the
     * catch swallows it. Any failure in a Line constructor also ends in null, since every
     * Throwable is caught.
     */
    public static final Line get(String resource)
    {
        Line rtn = null;

        try {
            Class<?> clazz = _map.get(resource);

            rtn = (Line) clazz.newInstance();
        }
        catch (Throwable e) {
            ;
        }
        return rtn;
    }
}
