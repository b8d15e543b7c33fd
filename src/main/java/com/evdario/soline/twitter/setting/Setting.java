/*
 * A static hub over the app's default SharedPreferences. init stores the application context and
 * subscribes to preference changes. Each changed key is posted to a Handler, which passes it to
 * every registered OnNotifyListener. The Setting* classes read and write through preferences(), so
 * init must run before any of them is used. notify lets classes in this package push a key through
 * the same delivery path.
 */
package com.evdario.soline.twitter.setting;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.evdario.soline.twitter.utility.UtilityLog;

import java.util.HashSet;

public class Setting {

  public static interface OnNotifyListener {
    public void onSettingChanged(String key);
  }
  //--------------------------------------------------------------------------
  private static Context _context;
  /**
   * A set, so a listener registered twice is still called only once per change.
   */
  private static final HashSet<OnNotifyListener> _listeners = new HashSet<OnNotifyListener>();
  //--------------------------------------------------------------------------
  public static final void init(Application context) {
    _context = context;
    // The change listener is held in a static final field, which keeps it reachable, because
    // SharedPreferences may keep its listeners only weakly.
    preferences().registerOnSharedPreferenceChangeListener(_listener);
  }
  //--------------------------------------------------------------------------
  public static final void register(OnNotifyListener listener) {
    if (!_listeners.contains(listener)) {_listeners.add(listener);}
  }

  public static final void unregister(OnNotifyListener listener) {
    if (_listeners.contains(listener)) {_listeners.remove(listener);}
  }
  //--------------------------------------------------------------------------
  protected static final Context context() {return _context;}

  protected static final SharedPreferences preferences() {
    return PreferenceManager.getDefaultSharedPreferences(_context);
  }

  protected static final void notify(String key) {
    // Uses message code 0 with the key as payload. sendMessage returns false when the handler's
    // looper is exiting, and this is turned into an exception for the caller.
    final Message message = _handler.obtainMessage(0, key);
    if (!_handler.sendMessage(message)) {throw new RuntimeException();}
  }
  //--------------------------------------------------------------------------
  private static final SharedPreferences.OnSharedPreferenceChangeListener _listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
      try {
        // Posting instead of calling listeners directly delivers each change through the handler's
        // queue, after the current preference callback returns.
        final Message message = _handler.obtainMessage(0, key);
        if (!_handler.sendMessage(message)) {throw new RuntimeException();}
      } catch (Exception e) {
        UtilityLog.error(e);
      }
    }
  };
  /**
   * A Handler made with no looper binds to the thread that first loads this class, so that thread
   * must have a Looper, and listeners are called on it.
   */
  private static final Handler _handler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      try {
        final String key = (String)message.obj;
        // Every listener gets the same key. An exception from one stops the loop for the rest and
        // is logged.
        for (OnNotifyListener o: _listeners) {o.onSettingChanged(key);}
      } catch (Exception e) {
        UtilityLog.error(e);
      }
    }
  };
}
