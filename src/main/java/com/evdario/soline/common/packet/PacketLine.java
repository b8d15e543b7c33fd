/*
 * Fills the JSON header of a line, one key at a time. Each setter writes one fixed key and
 * replaces any earlier value under it. flag and view are stored as JSON numbers; account, kind,
 * title and text are stored as strings.
 */
package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header of a line: flag, account, kind, title, text and view.
 */
public class PacketLine extends JSONObject {

  public PacketLine() {
    super();
  }

  public void setFlag(final int flag) throws JSONException {
    put(KEY.FLAG, flag);
  }

  /**
   * A null account removes the key instead of storing null, as org.json put does. The same holds
   * for kind, title and text.
   */
  public void setAccount(final String account) throws JSONException {
    put(KEY.ACCOUNT, account);
  }

  public void setKind(final String kind) throws JSONException {
    put(KEY.KIND, kind);
  }

  public void setTitle(final String title) throws JSONException {
    put(KEY.TITLE, title);
  }

  public void setText(final String text) throws JSONException {
    put(KEY.TEXT, text);
  }

  public void setView(final int view) throws JSONException {
    put(KEY.VIEW, view);
  }

  private static final class KEY {
    public static final String FLAG = "flag";
    public static final String ACCOUNT = "account";
    public static final String KIND = "kind";
    public static final String TITLE = "title";
    public static final String TEXT = "text";
    public static final String VIEW = "view";
  }
}
