/*
 * Keeps a process-wide set of sign-in listeners and passes each of them two events: callback with
 * a verifier code, and taskback. Only registered listeners receive events. The set holds each
 * listener at most once.
 */
package com.evdario.soline.twitter.msg.notify;

import java.util.HashSet;

public class NotifyAuth {
  private static final HashSet<OnNotifyListener> _listeners;

  static {
    _listeners = new HashSet<OnNotifyListener>();
  }

  public static final void register(final OnNotifyListener listener) {
    if (!_listeners.contains(listener)) {
      _listeners.add(listener);
    }
  }

  public static final void unregister(final OnNotifyListener listener) {
    if (_listeners.contains(listener)) {
      _listeners.remove(listener);
    }
  }

  public static final void callback(final String code) {
    for (final OnNotifyListener listener : _listeners) {
      listener.onAuthCallback(code);
    }
  }

  public static final void taskback() {
    for (final OnNotifyListener listener : _listeners) {
      listener.onAuthTaskback();
    }
  }

  public static interface OnNotifyListener {
    public void onAuthCallback(final String code);

    public void onAuthTaskback();
  }
}
