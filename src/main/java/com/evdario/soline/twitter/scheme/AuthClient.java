/*
 * Runs the OAuth sign-in as an activity; subclasses finish the job in onAuthComplete. On the first
 * resume it queues a WorkAuthRequest and opens the returned authorization URL in a browser. It
 * then waits for AuthCallback to deliver the verifier through NotifyAuth and queues a
 * WorkAuthAccess built from the saved request token and that verifier. Results arrive through
 * NotifyWork, so the registrations in onCreate must come before any request is queued.
 */
package com.evdario.soline.twitter.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evdario.soline.common.utility.UtilityActivity;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.msg.notify.NotifyAuth;
import com.evdario.soline.twitter.msg.notify.NotifyWork;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.work.WorkClient;
import com.evdario.soline.twitter.work.WorkEvent;
import com.evdario.soline.twitter.work.event.WorkAuthAccess;
import com.evdario.soline.twitter.work.event.WorkAuthRequest;

import twitter4j.auth.RequestToken;

public abstract class AuthClient extends Activity implements NotifyWork.OnNotifyListener
    , NotifyAuth.OnNotifyListener {
  /**
   * _start records that the request was queued; _callback records that a verifier arrived, so a
   * later resume does not close the activity.
   */
  private boolean _start;
  private boolean _callback;

  /**
   * Set when the request work ends; onAuthCallback needs it to build the access request.
   */
  private RequestToken _request;

  protected abstract void onAuthComplete(final WorkAuthAccess work) throws Exception;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // When WorkClient reports busy, the flow ends with an info popup instead of an error.
      if (WorkClient.isBusy()) {
        PopupMsg.notify(getApplicationContext(), R.string.auth_client_msg_busy, PopupMsg.ICON.INFO);
        throw new App.SkipException();
      }
      AuthCallback.check(this);
      NotifyWork.register(this);
      NotifyAuth.register(this);
    } catch (final App.SkipException e) {
      finish2();
    } catch (final Exception e) {
      PopupMsg.notify(getApplicationContext(), R.string.auth_client_err_1, PopupMsg.ICON.ERROR);
      finish2();
    }
  }

  @Override
  protected void onDestroy() {
    try {
      NotifyWork.unregister(this);
      NotifyAuth.unregister(this);
    } catch (final Exception e) {
      UtilityLog.error(e);
    }
    super.onDestroy();
  }

  // First resume starts the request; returning without a callback means the user gave up
  @Override
  protected void onResume() {
    super.onResume();
    try {
      if (!_start) {
        _start = true;
        WorkClient.request(new WorkAuthRequest());
      } else if (!_callback) {
        finish2();
      }
    } catch (final Exception e) {
      PopupMsg.notify(getApplicationContext(), R.string.auth_client_err_1, PopupMsg.ICON.ERROR);
      finish2();
    }
  }

  @Override
  public void onWorkStart(final WorkEvent work) {
  }

  @Override
  public void onWorkEnd(final WorkEvent work) {
    try {
      if (work instanceof WorkAuthRequest) {
        onWorkEnd((WorkAuthRequest) work);
      } else if (work instanceof WorkAuthAccess) {
        onWorkEnd((WorkAuthAccess) work);
      }
    } catch (final Exception e) {
      PopupMsg.notify(getApplicationContext(), R.string.auth_client_err_1, PopupMsg.ICON.ERROR);
      finish2();
    }
  }

  @Override
  public void onAuthCallback(final String code) {
    try {
      WorkClient.request(new WorkAuthAccess(_request, code));
      // _callback is set only after the access request is queued, so if queueing throws it stays
      // false and the activity closes.
      _callback = true;
    } catch (final Exception e) {
      PopupMsg.notify(getApplicationContext(), R.string.auth_client_err_1, PopupMsg.ICON.ERROR);
      finish2();
    }
  }

  @Override
  public void onAuthTaskback() {
    try {
      UtilityActivity.moveTaskToFront(this, 0);
    } catch (final Exception e) {
      UtilityLog.error(e);
    }
  }

  // Plain finish() is ignored; only finish2() closes the activity
  @Override
  public void finish() {
  }

  public void finish2() {
    super.finish();
  }

  private void onWorkEnd(final WorkAuthRequest work) {
    // An error result becomes an exception, so the catch in onWorkEnd(WorkEvent) shows the error
    // popup and closes the activity.
    if (work.isError()) {
      throw new RuntimeException();
    }

    Intent intent;
    _request = work.getToken();
    final String url = _request.getAuthorizationURL();

    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(intent);
  }

  private void onWorkEnd(final WorkAuthAccess work) throws Exception {
    if (work.isError()) {
      throw new RuntimeException();
    }

    onAuthComplete(work);
    // The activity closes only after onAuthComplete returns; if that throws, the dispatcher's
    // catch closes it with an error popup instead.
    finish2();
  }
}
