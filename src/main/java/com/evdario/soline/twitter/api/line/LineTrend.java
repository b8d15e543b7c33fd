/*
 * Base for the trend lines. It keeps the list of available trend locations cached per author
 * through Locations and answers lookups from that cache. Every static helper first calls
 * getLocations without clearing, so the API is hit only when the author has no cached list.
 * Subclasses refresh the cache by passing clear as true.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;

import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.Locations;
import com.evdario.soline.twitter.data.DataTemp;

import java.util.List;

import twitter4j.Location;
import twitter4j.ResponseList;
import twitter4j.Twitter;

public abstract class LineTrend extends Line {
    //========================================
    // Constructor
    //========================================

    protected LineTrend() {
        // DO_NOTHING
    }

    //========================================
    // static
    //========================================

    public static final void getLocations(Twitter api, String author, boolean clear) throws Exception {
        // Clearing first makes the exist check below fail, which forces exactly one fresh fetch.
        if (clear) {
            Locations.clear(author);
        }

        if (!Locations.exist(author)) {
            // One call stores every available trend location for this author; the world, country
            // and city filters below read only from this cache.
            ResponseList<Location>  data    = api.getAvailableTrends();
            Locations.put(author, data);
        }
    }

    public static final List<DataTemp.Location.Record> getWorlds(Twitter api, String author) throws Exception {
        getLocations(api, author, false);
        return Locations.get(author, DataTemp.Location.TYPE.WORLD, null);
    }

    public static final List<DataTemp.Location.Record> getCountries(Twitter api, String author) throws Exception {
        getLocations(api, author, false);
        return Locations.get(author, DataTemp.Location.TYPE.COUNTRY, null);
    }

    public static final List<DataTemp.Location.Record> getCities(Twitter api, String author, String country) throws Exception {
        getLocations(api, author, false);
        return Locations.get(author, DataTemp.Location.TYPE.CITY, country);
    }

    public static final String getName(Context context, Twitter api, String author, String code) throws Exception {
        getLocations(api, author, false);

        String                  name;
        // Country records are filtered by code. Only exactly one match gives a name; zero matches
        // or two or more fall back to the "unknown" string.
        List<DataTemp.Location.Record> records = Locations.get(author, DataTemp.Location.TYPE.COUNTRY, code);
        if (records.size() == 1) {
            name = records.get(0).name;
        } else {
            name = context.getString(R.string.unknown);
        }
        return name;
    }

    public static final String getName(Context context, Twitter api, String author, int woeid) throws Exception {
        getLocations(api, author, false);

        String                  name;
        // The same single-match rule applies, this time looking up by woeid.
        List<DataTemp.Location.Record> records = Locations.get(author, woeid);
        if (records.size() == 1) {
            name = records.get(0).name;
        } else {
            name = context.getString(R.string.unknown);
        }
        return name;
    }
}
