/*
 * Records per account when an action last happened, and reports whether a fixed interval has
 * passed since then. Account names are normalised with UtilityUser before each lookup or write,
 * and both methods are synchronized so threads share the map.
 */
package com.evdario.soline.twitter.api;

import com.evdario.soline.twitter.utility.UtilityUser;

import java.util.HashMap;

public class AccessTime
{
    private final HashMap<String, Long> _map = new HashMap<>();
    /**
     * Interval in the same milliseconds as System.currentTimeMillis.
     */
    private final long _interval;

    public AccessTime(long interval)
    {
        _interval = interval;
    }

    public synchronized void update(String author) throws Exception
    {
        author = UtilityUser.getNormalName(author);
        _map.put(author, System.currentTimeMillis());
    }

    /**
     * An account never updated counts as elapsed. The comparison is strict: with an interval of
     * 60000 and an update at 1000, a check at 61000 gives false and one at 61001 gives true.
     */
    public synchronized boolean isElapsed(String author) throws Exception
    {
        boolean rtn;

        author = UtilityUser.getNormalName(author);
        Long time = _map.get(author);
        if (time != null) {
            long tmp = System.currentTimeMillis();

            if (time + _interval < tmp)
                rtn = true;
            else
                rtn = false;
        }
        else {
            rtn = true;
        }
        return rtn;
    }
}
