/*
 * Caches twitter4j Location lists per author in the temporary location table and reads them back
 * as Record objects. insert converts each named location into content values, writes them in one
 * bulkInsert, and requires the returned count to match. Each insert and delete notifies observers
 * on the location URI. Queries build where clauses from an escaped author match plus optional
 * type, region or woeid equality. Region is upper-cased both when stored and when filtered, so
 * country codes match regardless of case.
 */
package com.evdario.soline.twitter.data.resolver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.evdario.soline.twitter.data.Data;
import com.evdario.soline.twitter.data.DataTemp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import twitter4j.Location;

public class DataResolverTempLocation
{
  public static final void insert(String author, List<Location> locations) throws Exception
  {
    ArrayList<ContentValues> list = new ArrayList<ContentValues>();

    for (Location l : locations)
    {
      String region = l.getCountryCode();
      String name   = l.getName();

      int  type   = l.getPlaceCode();
      int  woeid  = l.getWoeid();

      // Locations without a name are skipped because the name column is not null; they are also
      // left out of the expected count.
      if (name != null)
      {
        ContentValues values = new ContentValues();

        values.put(DataTemp.Location.COLUMN.AUTHOR, author);
        values.put(DataTemp.Location.COLUMN.REGION, getRegion(region));
        values.put(DataTemp.Location.COLUMN.NAME,   name);
        values.put(DataTemp.Location.COLUMN.TYPE,   type);
        values.put(DataTemp.Location.COLUMN.WOEID,  woeid);

        list.add(values);
      }
    }

    int size = list.size();

    ContentValues[] vlist = list.toArray(new ContentValues[size]);

    // bulkInsert returns -1 on failure, so any mismatch, including a rolled-back batch, throws. An
    // empty list sends an empty batch and expects 0.
    if (DataResolver.resolver().bulkInsert(DataTemp.Location.URI, vlist) != size)
    {
      throw new RuntimeException();
    }

    DataResolver.resolver().notifyChange(DataTemp.Location.URI, null);
  }

  public static final void delete(String author)
  {
    String where = getWhere(author);

    if (DataResolver.resolver().delete(DataTemp.Location.URI, where, null) < 0)
    {
      throw new RuntimeException();
    }

    DataResolver.resolver().notifyChange(DataTemp.Location.URI, null);
  }

  public static final void delete()
  {
    if (DataResolver.resolver().delete(DataTemp.Location.URI, null, null) < 0)
    {
      throw new RuntimeException();
    }

    DataResolver.resolver().notifyChange(DataTemp.Location.URI, null);
  }

  public static final int getCount(String author)
  {
    String where = getWhere(author);

    return DataResolver.getData(Integer.class, DataTemp.Location.URI, Data.COLUMN.COUNT, where, null);
  }

  public static final List<DataTemp.Location.Record> getList(String author, Integer type, String region, String order)
  {
    StringBuilder where = new StringBuilder();

    where.append('(');
    where.append(getWhere(author));
    where.append(')');

    // Clauses are joined without spaces, for example (author='a')and(type=3); SQLite accepts this
    // because the parentheses separate the tokens.
    if (type != null)
    {
      where.append("and");
      where.append('(');
      where.append(DataTemp.Location.COLUMN.TYPE);
      where.append('=');
      where.append(type);
      where.append(')');
    }

    // The region argument is upper-cased the same way as stored values, so us matches a stored US.
    if (region != null)
    {
      where.append("and");
      where.append('(');
      where.append(DataTemp.Location.COLUMN.REGION);
      where.append('=');
      where.append(DatabaseUtils.sqlEscapeString(getRegion(region)));
      where.append(')');
    }

    return getList(where.toString(), order);
  }

  public static final List<DataTemp.Location.Record> getList(String author, int woeid, String order)
  {
    // Same author clause, joined to a woeid match; woeid is an int, so it needs no escaping.
    return getList("(" + getWhere(author) + ")" + "and" + "(" + DataTemp.Location.COLUMN.WOEID + "=" + woeid + ")", order);
  }

  private static final List<DataTemp.Location.Record> getList(String where, String order)
  {
    List<DataTemp.Location.Record> rtn = new ArrayList<DataTemp.Location.Record>();

    Cursor cursor = null;

    try
    {
      // A null projection returns every column, so each index is looked up by name. A null cursor
      // from a provider error throws here and reaches the caller.
      cursor = DataResolver.resolver().query(DataTemp.Location.URI, null, where, null, order);

      int REGION = cursor.getColumnIndex(DataTemp.Location.COLUMN.REGION);
      int NAME   = cursor.getColumnIndex(DataTemp.Location.COLUMN.NAME);
      int TYPE   = cursor.getColumnIndex(DataTemp.Location.COLUMN.TYPE);
      int WOEID  = cursor.getColumnIndex(DataTemp.Location.COLUMN.WOEID);

      // Rows are read by absolute position; an empty result gives an empty list, not null.
      for (int index=0; index<cursor.getCount(); index++)
      {
        cursor.moveToPosition(index);

        DataTemp.Location.Record record = new DataTemp.Location.Record();

        record.region = cursor.getString(REGION);
        record.name   = cursor.getString(NAME);
        record.type   = cursor.getInt   (TYPE);
        record.woeid  = cursor.getInt   (WOEID);

        rtn.add(record);
      }
    }
    finally
    {
      if (cursor != null) cursor.close();
    }

    return rtn;
  }

  private static final String getWhere(String author)
  {
    return DataTemp.Location.COLUMN.AUTHOR + "=" + DatabaseUtils.sqlEscapeString(author);
  }

  private static final String getRegion(String region)
  {
    String rtn = null;

    if (region != null)
    {
      // Locale.US keeps the upper-casing independent of the device locale, which could otherwise
      // convert letters such as i differently.
      rtn = region.toUpperCase(Locale.US);
    }

    return rtn;
  }
}
