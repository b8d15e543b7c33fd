/*
 * Completes a re-authorization asked for by a plugin. The plugin URI and event bytes come from the
 * launching intent. The token is saved only if its screen name matches the author in that URI's
 * packet. On success the original URI and data go back to the main app through MainAuth.
 */
package com.evdario.soline.twitter.scheme;

import android.content.Intent;

import com.evdario.soline.common.intent.MainAuth;
import com.evdario.soline.common.intent.PlugAuth;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.packet.PacketUri;
import com.evdario.soline.twitter.utility.UtilityUser;
import com.evdario.soline.twitter.work.event.WorkAuthAccess;

import twitter4j.auth.AccessToken;

public class Auth extends AuthClient {

  @Override
  protected void onAuthComplete(final WorkAuthAccess work) throws Exception {
    try {
      PacketUri packet;
      String pluginUri;
      byte[] pluginData;

      final Intent current = getIntent();
      pluginUri = PlugAuth.getUri(current);
      pluginData = PlugAuth.getEvent(current);
      packet = TextUri.getJson(pluginUri, PacketUri.class);

      final AccessToken token = work.getToken();
      final String author_1 = token.getScreenName();
      final String author_2 = packet.getAuthor();

      // The authorized account must match the one the request was made for
      if (!UtilityUser.equals(author_1, author_2)) {
        PopupMsg.notify(getApplicationContext(), R.string.auth_err_1, PopupMsg.ICON.ERROR);
        // SkipException is caught below, so a mismatch ends quietly after the popup. The token is
        // not stored, and AuthClient sees no error and closes normally.
        throw new App.SkipException();
      }

      Authors.put(author_1, token);

      final Intent intent = MainAuth.build(pluginUri, pluginData);
      startActivity(intent);
    } catch (final App.SkipException e) {
    }
  }
}
