/*
 * Maps resource paths such as "action/tweet" to Action classes and creates a new instance for each
 * get call.
 */
package com.evdario.soline.twitter.api;

import com.evdario.soline.twitter.api.action.Action;
import com.evdario.soline.twitter.api.action.ActionDelete;
import com.evdario.soline.twitter.api.action.ActionFavorite;
import com.evdario.soline.twitter.api.action.ActionFollow;
import com.evdario.soline.twitter.api.action.ActionRetweet;
import com.evdario.soline.twitter.api.action.ActionTweet;

import java.util.HashMap;

public class Actions
{
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final HashMap<String, Class<?>> _map = new HashMap<>();

    static {
        _map.put("action/tweet", ActionTweet.class);
        _map.put("action/retweet", ActionRetweet.class);
        _map.put("action/delete", ActionDelete.class);
        _map.put("action/favorite", ActionFavorite.class);
        _map.put("action/follow", ActionFollow.class);
    }

    /**
     * Returns null for an unknown resource, because the null class makes newInstance throw, and
     * also when instantiation fails; the catch covers any Throwable, so callers must check for
     * null.
     */
    public static final Action get(String resource)
    {
        Action rtn = null;

        try {
            Class<?> clazz = _map.get(resource);

            rtn = (Action) clazz.newInstance();
        }
        catch (Throwable e) {
            ;
        }
        return rtn;
    }
}
