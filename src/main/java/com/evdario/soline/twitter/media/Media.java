/*
 * Defines the base type for media attached to a status, with two image contracts and one text
 * contract for subclasses. getList narrows a mixed Media.List to one contract, and getUrl reads a
 * link from a twitter4j URL entity.
 */
package com.evdario.soline.twitter.media;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import twitter4j.URLEntity;

public abstract class Media {
  public interface Text {
    public String getText(final Context context);

    public String getLink();

    public String getColor(final Context context);
  }

  public interface Image1 {
    public Integer getIndex(final int width);

    public String getUrl(final Integer index);

    public String getLink(final Integer index);

    public int getWidth(final Integer index);

    public int getHeight(final Integer index);
  }

  public interface Image2 {
    public String getUrl();

    public String getLink();
  }

  public static class List extends ArrayList<Media> {
  }

  /**
   * Keeps list order and skips items that are not instances of clazz; with no matches the result
   * is an empty list, not null.
   */
  public static final <T> java.util.List<T> getList(final List list, final Class<T> clazz) {
    final java.util.List<T> rtn = new ArrayList<T>();
    T item;
    for (final Media media : list) {
      if (clazz.isInstance(media)) {
        item = clazz.cast(media);
        rtn.add(item);
      }
    }
    return rtn;
  }

  protected static final String getUrl(final URLEntity entity) {
    String url;
    url = entity.getExpandedURL();
    // The expanded URL is preferred, and the short URL is used when it is null or empty.
    if (TextUtils.isEmpty(url)) {
      url = entity.getURL();
    }
    return url;
  }
}
