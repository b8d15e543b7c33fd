/*
 * Splits a tweet's text, or a user's description, into plain-text runs and entity objects in text
 * order, and passes each piece to a Handler. Each entity's range is blanked with zero characters
 * in a copy of the text, and the entity is stored in a TreeMap under its start index. The
 * remaining non-zero runs are then stored under their own start indexes, so walking the map in key
 * order gives the pieces in the order they appear. The entity passes must run before the
 * plain-text pass.
 */
package com.evdario.soline.twitter.utility;

import java.util.Map;
import java.util.TreeMap;

import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.User;
import twitter4j.UserMentionEntity;

public class UtilityEntity {

  /**
   * One callback per kind of piece; plain-text runs arrive as String.
   */
  public static interface Handler {
    public void onEntity(String text) throws Exception;
    public void onEntity(MediaEntity entity) throws Exception;
    public void onEntity(UserMentionEntity entity) throws Exception;
    public void onEntity(URLEntity entity) throws Exception;
    public void onEntity(HashtagEntity entity) throws Exception;
  }
  //--------------------------------------------------------------------------
  public static final void parse(Status status, Handler handler) throws Exception {
    // toCharArray returns a new array, so blanking it leaves the status text unchanged.
    final char[] buff = status.getText().toCharArray();
    final TreeMap<Integer, Object> list = new TreeMap<Integer, Object>();
    // If two entities share a start index, the later put replaces the earlier one, so the order of
    // these passes decides which one survives.
    parse(status.getUserMentionEntities(), buff, list);
    parse(status.getURLEntities(), buff, list);
    parse(status.getHashtagEntities(), buff, list);
    parse(status.getMediaEntities(), buff, list);
    // Runs last because it relies on every entity range being already zeroed.
    parse(buff, list);
    handle(list, handler);
  }

  public static final void parse(User user, Handler handler) throws Exception {
    final char[] buff = user.getDescription().toCharArray();
    final TreeMap<Integer, Object> list = new TreeMap<Integer, Object>();
    parse(user.getDescriptionURLEntities(), buff, list);
    parse(buff, list);
    handle(list, handler);
  }
  //--------------------------------------------------------------------------
  private static final void parse(UserMentionEntity[] entities, char[] buff, TreeMap<Integer, Object> list) {
    for (UserMentionEntity o: entities) {
      final int start = o.getStart();
      final int end = o.getEnd();
      mark(buff, start, end);
      list.put(start, o);
    }
  }

  private static final void parse(URLEntity[] entities, char[] buff, TreeMap<Integer, Object> list) {
    for (URLEntity o: entities) {
      final int start = o.getStart();
      final int end = o.getEnd();
      mark(buff, start, end);
      list.put(start, o);
    }
  }

  private static final void parse(HashtagEntity[] entities, char[] buff, TreeMap<Integer, Object> list) {
    for (HashtagEntity o: entities) {
      final int start = o.getStart();
      final int end = o.getEnd();
      mark(buff, start, end);
      list.put(start, o);
    }
  }

  private static final void parse(MediaEntity[] entities, char[] buff, TreeMap<Integer, Object> list) {
    for (MediaEntity o: entities) {
      final int start = o.getStart();
      final int end = o.getEnd();
      mark(buff, start, end);
      list.put(start, o);
    }
  }

  private static final void parse(char[] buff, TreeMap<Integer, Object> list) {
    for (int start = 0; start < buff.length; ) {
      // Zero characters mark entity ranges and are skipped one at a time. For "hi @bob ok" with a
      // mention at 3..7, it yields "hi " at 0 and " ok" at 7. A real NUL character in the text is
      // also treated as a gap.
      if (buff[start] == 0) {start++; continue;}
      int end = start + 1;
      while (end < buff.length && buff[end] != 0) {end++;}
      final int length = end - start;
      final String text = String.valueOf(buff, start, length);
      list.put(start, text);
      start = end;
    }
  }

  private static final void mark(char[] buff, int start, int end) {
    try {
      // An index outside the buffer throws, and blanking stops silently at that point; the entity
      // is still put into the map by the caller.
      for (int i = start; i < end; i++) {buff[i] = 0;}
    } catch (Exception e) {
    }
  }

  private static final void handle(TreeMap<Integer, Object> list, Handler handler) throws Exception {
    // TreeMap iterates in ascending key order, so pieces reach the handler in text order.
    for (Map.Entry<Integer, Object> o: list.entrySet()) {handle(o.getValue(), handler);}
  }

  private static final void handle(Object o, Handler handler) throws Exception {
    if (o instanceof String) {
      handler.onEntity((String)o);
    } else if (o instanceof MediaEntity) {
      handler.onEntity((MediaEntity)o);
    } else if (o instanceof UserMentionEntity) {
      handler.onEntity((UserMentionEntity)o);
    } else if (o instanceof URLEntity) {
      handler.onEntity((URLEntity)o);
    } else if (o instanceof HashtagEntity) {
      handler.onEntity((HashtagEntity)o);
    }

  }

}
