/*
 * Names the temporary database, its location table and columns, and builds content URIs the same
 * way as the main schema, giving root plus /temp/location. Record is a plain holder that the
 * location resolver fills from one cursor row.
 */
package com.evdario.soline.twitter.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class DataTemp
{
  public static final String DATABASE                  = "temp";
  public static final int    VERSION                   = 1;

  public static final Uri URI                 = Uri.withAppendedPath(Data.URI, DATABASE);

  public static final class Location
  {
    public static final String TABLE                  = "location";

    public static final Uri URI                 = Uri.withAppendedPath(DataTemp.URI, TABLE);

    public static final class COLUMN
    {
      public static final String ID                     = BaseColumns._ID;
      public static final String AUTHOR                 = "author";
      public static final String REGION                 = "region";
      public static final String NAME                   = "name";
      public static final String TYPE                   = "type";
      public static final String WOEID                  = "woeid";
    }

    public static final class INDEX
    {
      public static final String AUTHOR                 = TABLE + "_" + COLUMN.AUTHOR;
      public static final String REGION                 = TABLE + "_" + COLUMN.REGION;
      public static final String NAME                   = TABLE + "_" + COLUMN.NAME;
    }

    /**
     * These are boxed Integer values, so they can be passed straight to the nullable type filter
     * of the location list query.
     */
    public static class TYPE
    {
      public static final Integer WORLD                 = 19;
      public static final Integer COUNTRY               = 12;
      public static final Integer CITY                  = 7;
    }

    /**
     * Mutable row holder with no id or author field; type and woeid are read back as int.
     */
    public static final class Record
    {
      public String region;
      public String name;
      public int    type;
      public int    woeid;
    }
  }
}
