/*
 * Receives the browser redirect to URL after approval, reads the oauth_verifier query parameter
 * and passes it through NotifyAuth to the waiting AuthClient. On every path it then steers the
 * user back toward the app's task and finishes. AuthClient calls check beforehand so the redirect
 * cannot go to a missing handler or to more than one.
 */
package com.evdario.soline.twitter.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.evdario.soline.common.utility.UtilityFlag;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.msg.notify.NotifyAuth;

import java.util.List;

public class AuthCallback extends Activity {
  public static final String URL = "com.evdario.soline.twitter.scheme.authcallback://index";

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String code;
    try {
      final Intent current = getIntent();
      final Uri uri = current.getData();
      code = uri.getQueryParameter(PARAM.VERIFIER);
      // A redirect without a verifier is skipped silently, with no error popup.
      if (code == null) {
        throw new App.SkipException();
      }
      NotifyAuth.callback(code);
    } catch (final App.SkipException e) {
    } catch (final Exception e) {
      PopupMsg.notify(getApplicationContext(), R.string.auth_callback_err_1, PopupMsg.ICON.ERROR);
    } finally {
      taskback(this);
      finish();
    }
  }

  // Exactly one activity must handle the callback URL
  public static final void check(final Context c) {
    Intent intent;
    List<ResolveInfo> infos;
    int size;

    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
    infos = c.getPackageManager().queryIntentActivities(intent, 0);
    size = infos.size();
    if (size != 1) {
      throw new RuntimeException();
    }
  }

  private static final void taskback(final Activity c) {
    try {
      final Intent intent = c.getIntent();
      final int flags = intent.getFlags();
      // If this activity was launched in a new task, listeners are asked to bring their own task
      // forward. Otherwise this task goes to the back so the one beneath it shows. Failures are
      // ignored because the activity finishes anyway.
      if (UtilityFlag.is(flags, Intent.FLAG_ACTIVITY_NEW_TASK)) {
        NotifyAuth.taskback();
      } else {
        c.moveTaskToBack(true);
      }
    } catch (final Exception e) {
    }
  }

  private static final class PARAM {
    public static final String VERIFIER = "oauth_verifier";
  }
}
