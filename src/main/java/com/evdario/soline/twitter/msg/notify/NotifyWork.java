/*
 * Passes work start and end events to registered listeners on the thread of a Handler built in the
 * static initializer, so the class must first load on a thread with a Looper. start and end only
 * post a message, and notify later runs on that thread, calling each listener. Exceptions thrown
 * by listeners are logged, not passed on.
 */
package com.evdario.soline.twitter.msg.notify;

import android.os.Handler;
import android.os.Message;

import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.work.WorkEvent;

import java.util.HashSet;

public class NotifyWork {
  private static final HashSet<OnNotifyListener> _listeners;

  private static final Handler _handler;

  static {
    _listeners = new HashSet<OnNotifyListener>();

    _handler = new Handler() {

      @Override
      public void handleMessage(final Message msg) {
        try {
          NotifyWork.notify(msg);
        } catch (final Exception e) {
          UtilityLog.error(e);
        }
      }
    };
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

  public static final void start(final WorkEvent event) {
    // The enum ordinal is the message code and the event rides in obj. A refused post, for example
    // after the looper has quit, becomes a RuntimeException.
    final Message msg = _handler.obtainMessage(VALUE.START.ordinal(), event);
    if (!_handler.sendMessage(msg)) {
      throw new RuntimeException();
    }
  }

  public static final void end(final WorkEvent event) {
    final Message msg = _handler.obtainMessage(VALUE.END.ordinal(), event);
    if (!_handler.sendMessage(msg)) {
      throw new RuntimeException();
    }
  }

  private static final void notify(final Message msg) {

    final int what = msg.what;
    for (final OnNotifyListener listener : _listeners) {
      if (VALUE.START.ordinal() == what) {
        listener.onWorkStart((WorkEvent) msg.obj);
      } else if (VALUE.END.ordinal() == what) {
        listener.onWorkEnd((WorkEvent) msg.obj);
      }
    }
  }

  public static interface OnNotifyListener {
    public void onWorkStart(final WorkEvent event);

    public void onWorkEnd(final WorkEvent event);
  }

  private static enum VALUE {
    START,
    END
  }
}
