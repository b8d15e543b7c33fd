/*
 * Holds a static binding to the IServerTwitter service. init starts the bind, the connection
 * callback stores the stub proxy, and a disconnect clears it. connect, action and getError forward
 * to the service. Check isBind before calling them, because _server is null until
 * onServiceConnected runs and again after a disconnect.
 */
package com.evdario.soline.twitter.proxy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evdario.soline.common.aidl.IServerTwitter;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.twitter.utility.UtilityLog;

public class Proxy {
  private static IServerTwitter _server;

  private static final ServiceConnection onService;

  static {
    onService = new ServiceConnection() {

      @Override
      public void onServiceConnected(final ComponentName name, final IBinder service) {
        try {
          // A failed conversion is logged and leaves _server unchanged.
          _server = IServerTwitter.Stub.asInterface(service);
        } catch (final Exception e) {
          UtilityLog.error(e);
        }
      }

      @Override
      public void onServiceDisconnected(final ComponentName name) {
        _server = null;
      }
    };
  }

  /**
   * Binds with the server's action, addressed to this app's own package. BIND_AUTO_CREATE starts
   * the service if it is not running.
   */
  public static final void init(final Application context) {
    final Intent intent = new Intent("com.evdario.soline.twitter.Server");
    intent.setPackage(context.getPackageName());
    context.bindService(intent, onService, Context.BIND_AUTO_CREATE);
  }

  public static final boolean isBind() {
    return _server != null;
  }

  public static int connect(final String uri) throws Exception {
    final int rtn = _server.connect(uri);
    return rtn;
  }

  public static PacketEntry action(final String uri) throws Exception {
    PacketEntry rtn;
    String data;
    rtn = null;
    data = _server.action(uri);
    // A null reply from the service gives a null PacketEntry; otherwise the string is parsed into
    // one.
    if (data != null) {
      rtn = new PacketEntry(data);
    }
    return rtn;
  }

  public static String getError() throws Exception {
    return _server.getError();
  }
}
