/*
 * Lists trend locations for an author: world and country records at the top level, or the cities
 * of one country when a region code is given. getUri and getOpenUri put the optional code into the
 * URI. getLine and getEntry read it back with a null default, so a URI without a code shows the
 * top level. getEntry builds from the cached locations in LineTrend. getEntryNext first clears
 * that cache so the list is fetched again.
 */
package com.evdario.soline.twitter.api.line;

import android.content.Context;

import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.api.entry.EntryTrends1;
import com.evdario.soline.twitter.data.DataTemp;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityUser;

import java.util.List;

import twitter4j.Twitter;

public class LineTrends1 extends LineTrend {
    //========================================
    // Field
    //========================================

    public  static final String     RESOURCE        = "line/trends-1";

    //========================================
    // Constructor
    //========================================

    public LineTrends1() {
        // DO_NOTHING
    }

    //========================================
    // Method
    //========================================

    public static final String getUri(String author, String code) throws Exception {
        PacketUri   data    = new PacketUri();
        data.setResource(RESOURCE);
        data.setAuthor(author);
        // Reads of this parameter default to null, which selects the world-and-country level
        // instead of a country's cities.
        data.put(PARAM.REGION, code);
        return TextUri.build("com.evdario.soline.twitter.Server", data);
    }

    public static final String getOpenUri(String author, String code) throws Exception {
        String  uri     = getUri(author, code);
        // Wraps the server URI in an open-scheme URI so that a menu entry can launch this line.
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(uri, 0, false));
    }

    //========================================
    // Line
    //========================================

    @Override
    public PacketLine getLine(Context context, Twitter api, PacketUri origin) throws Exception {
        String      name    = context.getString(R.string.line_trends_1);
        String      author  = origin.getAuthor();
        String      code    = origin.optString(PARAM.REGION, null);
        // The title is the line name, followed by the country name when a code is present (see
        // getTitle).
        String      title   = getTitle(context, api, name, author, code);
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
        String                                  author  = origin.getAuthor();
        String                                  code    = origin.optString(PARAM.REGION, null);
        // Uses the cache as it stands and makes no API call when locations for this author are
        // already stored.
        List<DataTemp.Location.Record>  data    = getData(context, api, author, code);
        return getEntry(context, author, data);
    }

    @Override
    public PacketEntry getEntryNext(Context context, Twitter api, PacketUri origin, long since) throws Exception {
        String                                  author  = origin.getAuthor();
        String                                  code    = origin.optString(PARAM.REGION, null);
        // Passing clear as true drops the author's cached locations, so getData below works on a
        // freshly fetched list.
        getLocations(api, author, true);
        List<DataTemp.Location.Record>  data    = getData(context, api, author, code);
        PacketEntry                             entry   = getEntry(context, author, data);
        entry.setFlag(1);
        return entry;
    }

    //========================================
    // static
    //========================================

    private static final String getTitle(Context context, Twitter api, String name, String author, String code) throws Exception {
        StringBuilder   buffer  = new StringBuilder(name);
        // Without a code the title is just the name. With one, a space and the country name are
        // appended, or the "unknown" string when the code does not match exactly one country.
        if (code != null) {
            buffer.append(' ');
            buffer.append(getName(context, api, author, code));
        }
        return buffer.toString();
    }

    private static final List<DataTemp.Location.Record> getData(Context context, Twitter api, String author, String code) throws Exception {
        List<DataTemp.Location.Record>  data;
        // With a code, only that country's cities are listed. Without one, world records come
        // first and country records follow, because the countries are appended to the world list.
        if (code != null) {
            data = getCities(api, author, code);
        } else {
            data = getWorlds(api, author);
            List<DataTemp.Location.Record>    countries   = getCountries(api, author);
            data.addAll(countries);
        }
        return data;
    }

    private static final PacketEntry getEntry(Context context, String author, List<DataTemp.Location.Record> data) throws Exception {
        PacketEntryList list    = new PacketEntryList();
        for (DataTemp.Location.Record item : data) {
            // Each record is converted separately, so one failing record is logged and skipped
            // rather than failing the whole entry. The list can therefore end up empty.
            try {
                PacketEntryItem entry   = EntryTrends1.getItem(context, author, item);
                list.addItem(entry);
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }

        PacketEntry entry   = new PacketEntry();
        entry.setList(list);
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

        public static final String  REGION  = "region";
    }
}
