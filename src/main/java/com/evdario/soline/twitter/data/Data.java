/*
 * Shared constants for the content provider: the root URI that each database URI extends, the id
 * value the provider tests for to mean no row id, and column and query-parameter names.
 */
package com.evdario.soline.twitter.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class Data
{
  public static final Uri URI                 = Uri.parse("content://com.evdario.soline.twitter.data");

  public static final long NOID   = -1;
  public static final long NOVALUE   = 0;
  public static final String NOTEXT   = "";

  public static final class COLUMN
  {
    public static final String ID               = BaseColumns._ID;

    /**
     * Used as a projection, this aggregate makes a query return exactly one row, even when no rows
     * match.
     */
    public static final String COUNT            = "count(*)";
  }

  public static final class PARAM
  {
    public static final String DISTINCT         = "distinct";
  }
}
