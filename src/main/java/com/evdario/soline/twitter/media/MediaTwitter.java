/*
 * Wraps one twitter4j photo entity as an Image1. A caller picks a size index for a target width
 * with getIndex, then asks for that size's URL, width and height. parse fills a Media.List from a
 * status. An index that getIndex did not produce gets a bare URL and zero dimensions.
 */
package com.evdario.soline.twitter.media;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeSet;

import twitter4j.MediaEntity;
import twitter4j.Status;

public class MediaTwitter extends Media implements Media.Image1 {
  private final MediaEntity _entity;

  public MediaTwitter(final MediaEntity entity) {
    super();
    _entity = entity;
  }

  @Override
  public Integer getIndex(final int width) {
    return getIndex(_entity.getSizes(), width);
  }

  @Override
  public String getUrl(final Integer index) {
    return getUrl(_entity, getKey(index));
  }

  @Override
  public String getLink(final Integer index) {
    // Photos have no separate link target, so callers always get null here.
    return null;
  }

  @Override
  public int getWidth(final Integer index) {
    return getWidth(_entity.getSizes(), index);
  }

  @Override
  public int getHeight(final Integer index) {
    return getHeight(_entity.getSizes(), index);
  }

  public static final void parse(final Status status, final Media.List list) {
    final MediaEntity[] entities_1 = status.getMediaEntities();
    final MediaEntity[] entities_2 = status.getExtendedMediaEntities();
    // The extended array is used whenever it has any items, and the plain media array only
    // otherwise, so photos are read from just one of the two arrays.
    final MediaEntity[] entities = entities_2.length > 0 ? entities_2 : entities_1;
    String type;
    MediaTwitter media;
    for (final MediaEntity entity : entities) {
      type = entity.getType();
      if (TYPE.PHOTO.equals(type)) {
        media = new MediaTwitter(entity);
        list.add(media);
      }
    }
  }

  // Picks the largest size narrower than the given width, falling back to the thumbnail
  private static final Integer getIndex(final Map<Integer, MediaEntity.Size> sizes, final int width) {
    Integer rtn;
    Integer index;
    MediaEntity.Size size;
    TreeSet<Integer> indexs;

    rtn = MediaEntity.Size.THUMB;
    indexs = new TreeSet<Integer>();
    for (final Map.Entry<Integer, MediaEntity.Size> entry : sizes.entrySet()) {
      index = entry.getKey();
      size = entry.getValue();
      if (size.getWidth() < width) {
        indexs.add(index);
      }
    }

    // The width test is strict, so a size exactly as wide as the target is not eligible; TreeSet
    // ordering makes last() the highest such key. THUMB is returned when nothing qualifies,
    // whatever the thumbnail's own width.
    if (indexs.size() > 0) {
      rtn = indexs.last();
    }

    return rtn;
  }

  private static final String getKey(final Integer index) {
    String key;
    key = null;
    // An unrecognised index yields a null key, which makes getUrl return the bare media URL with
    // no suffix.
    if (index == MediaEntity.Size.THUMB) {
      key = KEY.THUMB;
    } else if (index == MediaEntity.Size.SMALL) {
      key = KEY.SMALL;
    } else if (index == MediaEntity.Size.MEDIUM) {
      key = KEY.MEDIUM;
    } else if (index == MediaEntity.Size.LARGE) {
      key = KEY.LARGE;
    }
    return key;
  }

  private static final String getUrl(final MediaEntity entity, final String key) {
    String url;
    StringBuilder buffer;

    // HTTPS is preferred when present; with key small, a URL u becomes u followed by ":small".
    url = entity.getMediaURLHttps();
    if (TextUtils.isEmpty(url)) {
      url = entity.getMediaURL();
    }
    buffer = new StringBuilder(url);
    if (key != null) {
      buffer.append(':');
      buffer.append(key);
    }
    url = buffer.toString();
    return url;
  }

  private static final int getWidth(final Map<Integer, MediaEntity.Size> sizes, final Integer index) {
    int rtn;
    MediaEntity.Size size;

    // Zero stands for a size the entity does not list.
    rtn = 0;
    size = sizes.get(index);
    if (size != null) {
      rtn = size.getWidth();
    }

    return rtn;
  }

  private static final int getHeight(final Map<Integer, MediaEntity.Size> sizes, final Integer index) {
    int rtn;
    MediaEntity.Size size;

    rtn = 0;
    size = sizes.get(index);
    if (size != null) {
      rtn = size.getHeight();
    }

    return rtn;
  }

  public static class KEY {
    public static final String THUMB = "thumb";
    public static final String SMALL = "small";
    public static final String MEDIUM = "medium";
    public static final String LARGE = "large";
  }

  public static class TYPE {
    public static final String PHOTO = "photo";
  }
}
