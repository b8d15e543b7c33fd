/*
 * Reads and writes the access table, which holds one row per author with a screen name, token and
 * secret. Rows are found with an author equality clause built using SQL string escaping. Writes go
 * through the provider and post a change notification on the access URI when asked. getAuthor,
 * getScreenName and getTokenSecret swallow exceptions and return null when the author has no row.
 */
package com.evdario.soline.twitter.data.resolver;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Pair;

import com.evdario.soline.twitter.data.Data;
import com.evdario.soline.twitter.data.DataMain;

public class DataResolverMainAccess
{
  public static final void set(String author, String sname, String token, String secret) throws Exception
  {
    // Delete comes first because author is unique, so a plain insert for an existing author would
    // fail. Neither step notifies, so observers see one change.
    delete(author, false);
    insert(author, sname, token, secret, false);

    DataResolver.resolver().notifyChange(DataMain.Access.URI, null);
  }

  public static final long insert(String author, String sname, String token, String secret, boolean notify) throws Exception
  {
    ContentValues values = new ContentValues();

    values.put(DataMain.Access.COLUMN.AUTHOR, author);
    values.put(DataMain.Access.COLUMN.SNAME,  sname);
    values.put(DataMain.Access.COLUMN.TOKEN,  token);
    values.put(DataMain.Access.COLUMN.SECRET, secret);

    Uri rtn = DataResolver.resolver().insert(DataMain.Access.URI, values);

    if (notify)
    {
      DataResolver.resolver().notifyChange(DataMain.Access.URI, null);
    }

    // The provider returns null when the insert fails, so parseId throws here instead of returning
    // an id.
    return ContentUris.parseId(rtn);
  }

  public static final void delete(String author, boolean notify)
  {
    String where = getWhere(author);

    // The provider maps failures to -1; a count of 0, meaning no row for this author, is not an
    // error.
    if (DataResolver.resolver().delete(DataMain.Access.URI, where, null) < 0)
    {
      throw new RuntimeException();
    }

    if (notify)
    {
      DataResolver.resolver().notifyChange(DataMain.Access.URI, null);
    }
  }

  public static final void delete()
  {
    if (DataResolver.resolver().delete(DataMain.Access.URI, null, null) < 0)
    {
      throw new RuntimeException();
    }

    DataResolver.resolver().notifyChange(DataMain.Access.URI, null);
  }

  public static final Cursor query(String[] column, String where, String order)
  {
    return DataResolver.resolver().query(DataMain.Access.URI, column, where, null, order);
  }

  public static final int getCount(String author)
  {
    String where = getWhere(author);

    // The count(*) projection always returns one row, so the single-row check in getData passes
    // even when the count is 0.
    return DataResolver.getData(Integer.class, DataMain.Access.URI, Data.COLUMN.COUNT, where, null);
  }

  public static final String getAuthor(long id)
  {
    String rtn = null;

    try
    {
      rtn = DataResolver.getData(String.class, DataMain.Access.URI, id, DataMain.Access.COLUMN.AUTHOR);
    }
    catch (Exception e)
    {
    }

    return rtn;
  }

  public static final String getScreenName(String author)
  {
    String rtn = null;

    try
    {
      String where = getWhere(author);

      rtn = DataResolver.getData(String.class, DataMain.Access.URI, DataMain.Access.COLUMN.SNAME, where, null);
    }
    catch (Exception e)
    {
    }

    return rtn;
  }

  public static final Pair<String, String> getTokenSecret(String author)
  {
    Pair<String, String> rtn = null;

    Cursor cursor = null;

    try
    {
      String[] column = { DataMain.Access.COLUMN.TOKEN, DataMain.Access.COLUMN.SECRET };
      String   where  = getWhere(author);

      cursor = DataResolver.resolver().query(DataMain.Access.URI, column, where, null, null);

      // Requires exactly one row; since author is unique, zero rows means no stored credentials,
      // and the method returns null.
      if (cursor.getCount() != 1)
      {
        throw new RuntimeException();
      }

      cursor.moveToFirst();

      final int TOKEN  = cursor.getColumnIndex(DataMain.Access.COLUMN.TOKEN);
      final int SECRET = cursor.getColumnIndex(DataMain.Access.COLUMN.SECRET);

      final String token  = cursor.getString(TOKEN);
      final String secret = cursor.getString(SECRET);

      rtn = new Pair<String, String>(token, secret);
    }
    catch (Exception e)
    {
    }
    finally
    {
      if (cursor != null) cursor.close();
    }

    return rtn;
  }

  private static final String getWhere(String author)
  {
    // sqlEscapeString quotes the value and doubles any embedded quotes, so for example it's
    // becomes author='it''s'.
    return DataMain.Access.COLUMN.AUTHOR + "=" + DatabaseUtils.sqlEscapeString(author);
  }
}
