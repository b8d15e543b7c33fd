/*
 * Serves both SQLite databases through one content provider by routing each request on its URI
 * path. The first segment picks a helper from the map, the second names the table, and an optional
 * third is a row id that replaces any where clause the caller passed. Every public method is
 * synchronized, so requests run one at a time. Failures are logged and turned into fixed results:
 * null for insert and query, and -1 for bulkInsert, update and delete, which the resolvers check.
 */
package com.evdario.soline.twitter.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evdario.soline.twitter.data.Data;
import com.evdario.soline.twitter.data.DataMain;
import com.evdario.soline.twitter.data.DataTemp;
import com.evdario.soline.twitter.utility.UtilityLog;

import java.util.HashMap;
import java.util.List;

public class DataProvider extends ContentProvider
{
  /**
   * Keyed by the database path segment and filled in onCreate. An unknown segment yields null, and
   * the next call on the helper throws, which ends in the error result.
   */
  private final HashMap<String, SQLiteOpenHelper> _helper = new HashMap<String, SQLiteOpenHelper>();

  public synchronized boolean onCreate()
  {
    Context c = getContext();

    _helper.put(DataMain.DATABASE, new DataHelperMain(c));
    _helper.put(DataTemp.DATABASE, new DataHelperTemp(c));

    return true;
  }

  public synchronized String getType(Uri uri)
  {
    return null;
  }

  public synchronized Uri insert(Uri uri, ContentValues values)
  {
    Uri rtn = null;

    try
    {
      final Param param = getParam(uri);

      SQLiteOpenHelper helper = _helper.get(param.database);

      SQLiteDatabase database = helper.getWritableDatabase();

      database.beginTransaction();

      try
      {
        long id = database.insert(param.table, null, values);

        // Insert reports failure as -1 rather than throwing. Throwing here skips
        // setTransactionSuccessful, so endTransaction rolls the insert back.
        if (id < 0) throw new RuntimeException();

        database.setTransactionSuccessful();

        rtn = ContentUris.withAppendedId(uri, id);
      }
      finally
      {
        database.endTransaction();
      }
    }
    catch (Exception e)
    {
      UtilityLog.error(e);
    }

    return rtn;
  }

  public synchronized int bulkInsert(Uri uri, ContentValues[] values)
  {
    int rtn = -1;

    try
    {
      final Param param = getParam(uri);

      SQLiteOpenHelper helper = _helper.get(param.database);

      SQLiteDatabase database = helper.getWritableDatabase();

      database.beginTransaction();

      try
      {
        int num = 0;

        // All rows go in one transaction. If one row fails, the whole batch rolls back and -1 is
        // returned instead of a partial count. An empty array returns 0.
        for (ContentValues v : values)
        {
          long id = database.insert(param.table, null, v);

          if (id < 0) throw new RuntimeException();

          num++;
        }

        database.setTransactionSuccessful();

        rtn = num;
      }
      finally
      {
        database.endTransaction();
      }
    }
    catch (Exception e)
    {
      UtilityLog.error(e);
    }

    return rtn;
  }

  public synchronized int update(Uri uri, ContentValues values, String where, String[] arg)
  {
    int rtn = -1;

    try
    {
      Param param = getParam(uri);

      // A row id in the path takes priority: for example, .../main/access/5 becomes where _id=5
      // with no arguments, and the caller's clause is dropped.
      if (param.id != Data.NOID)
      {
        where = Data.COLUMN.ID + "=" + param.id;
        arg   = null;
      }

      SQLiteOpenHelper helper = _helper.get(param.database);

      SQLiteDatabase database = helper.getWritableDatabase();

      database.beginTransaction();

      try
      {
        int num = database.update(param.table, values, where, arg);

        if (num < 0) throw new RuntimeException();

        database.setTransactionSuccessful();

        rtn = num;
      }
      finally
      {
        database.endTransaction();
      }
    }
    catch (Exception e)
    {
      UtilityLog.error(e);
    }

    return rtn;
  }

  public synchronized int delete(Uri uri, String where, String[] arg)
  {
    int rtn = -1;

    try
    {
      Param param = getParam(uri);

      if (param.id != Data.NOID)
      {
        where = Data.COLUMN.ID + "=" + param.id;
        arg   = null;
      }

      SQLiteOpenHelper helper = _helper.get(param.database);

      SQLiteDatabase database = helper.getWritableDatabase();

      // Unlike insert and update, delete runs without an explicit transaction.
      int num = database.delete(param.table, where, arg);

      if (num < 0) throw new RuntimeException();

      rtn = num;
    }
    catch (Exception e)
    {
      UtilityLog.error(e);
    }

    return rtn;
  }

  public synchronized Cursor query(Uri uri, String[] column, String where, String[] arg, String order)
  {
    Cursor rtn = null;

    try
    {
      Param param = getParam(uri);

      if (param.id != Data.NOID)
      {
        where = Data.COLUMN.ID + "=" + param.id;
        arg   = null;
      }

      SQLiteOpenHelper helper = _helper.get(param.database);

      SQLiteDatabase database = helper.getReadableDatabase();

      Cursor cursor = database.query(param.distinct, param.table, column, where, arg, null, null, order, null);

      if (cursor == null) throw new RuntimeException();

      // Registering the request URI lets notifyChange calls from the resolvers reach observers of
      // the returned cursor.
      cursor.setNotificationUri(getContext().getContentResolver(), uri);

      rtn = cursor;
    }
    catch (Exception e)
    {
      UtilityLog.error(e);
    }

    return rtn;
  }

  // path segments: database / table / id
  private static final Param getParam(Uri uri)
  {
    final Param param  = new Param();

    param.database = null;
    param.table    = null;
    param.id       = Data.NOID;
    param.distinct = false;

    final List<String> ps = uri.getPathSegments();

    final int size = ps.size();

    if (size >= 1) param.database = ps.get(0);
    if (size >= 2) param.table    = ps.get(1);
    // A non-numeric third segment throws NumberFormatException; the calling method catches it and
    // returns its error result.
    if (size >= 3) param.id       = Long.parseLong(ps.get(2));

    // Only the parameter's presence counts: ?distinct with any value, even an empty one, sets the
    // flag.
    if (uri.getQueryParameter(Data.PARAM.DISTINCT) != null)
    {
      param.distinct = true;
    }

    return param;
  }

  /**
   * Parsed request target. Database and table stay null, and id stays NOID, when their path
   * segments are absent.
   */
  private static final class Param
  {
    public String  database;
    public String  table;
    public long    id;

    public boolean distinct;
  }
}
