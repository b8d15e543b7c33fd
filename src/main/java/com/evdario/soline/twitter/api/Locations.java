/*
 * Caches trend locations per account in temporary storage through DataResolverTempLocation.
 * Account names are normalised with UtilityUser before each access. Results are sorted by name in
 * ascending order, filtered either by type and name or by parent.
 */
package com.evdario.soline.twitter.api;

import com.evdario.soline.twitter.data.DataTemp;
import com.evdario.soline.twitter.data.resolver.DataResolverTempLocation;
import com.evdario.soline.twitter.utility.UtilityUser;

import java.util.List;

import twitter4j.Location;

public class Locations
{
    /**
     * Sort clause passed to both list queries.
     */
    private static final String ORDER = "name asc";
    
    /**
     * True only when at least one cached location exists for the normalised account.
     */
    public static final boolean exist(String author)
    {
        author = UtilityUser.getNormalName(author);
        return DataResolverTempLocation.getCount(author) > 0;
    }

    public static final void put(String author, List<Location> list) throws Exception
    {
        author = UtilityUser.getNormalName(author);
        DataResolverTempLocation.insert(author, list);
    }

    public static final void clear(String author)
    {
        author = UtilityUser.getNormalName(author);
        DataResolverTempLocation.delete(author);
    }

    /**
     * Clears the cached locations of every account.
     */
    public static final void clear()
    {
        DataResolverTempLocation.delete();
    }

    /**
     * Filters by type and name. How null values for type or name are handled is left to
     * DataResolverTempLocation.
     */
    public static final List<DataTemp.Location.Record> get(String author, Integer type, String name)
    {
        author = UtilityUser.getNormalName(author);
        return DataResolverTempLocation.getList(author, type, name, ORDER);
    }

    /**
     * Lists the locations under a parent id for the account.
     */
    public static final List<DataTemp.Location.Record> get(String author, int parent)
    {
        author = UtilityUser.getNormalName(author);
        return DataResolverTempLocation.getList(author, parent, ORDER);
    }
}
