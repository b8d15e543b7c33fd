/*
 * Completes an add-account sign-in. Once AuthClient reports an access token, the token is stored
 * under its screen name. Four line URIs for that account then go to the main app through a MainAdd
 * intent.
 */
package com.evdario.soline.twitter.scheme;

import android.content.Intent;

import com.evdario.soline.common.intent.MainAdd;
import com.evdario.soline.twitter.api.Authors;
import com.evdario.soline.twitter.api.line.LineFind;
import com.evdario.soline.twitter.api.line.LineHome;
import com.evdario.soline.twitter.api.line.LineProfile;
import com.evdario.soline.twitter.api.line.LineTimelines;
import com.evdario.soline.twitter.work.event.WorkAuthAccess;

import java.util.ArrayList;

import twitter4j.auth.AccessToken;

public class Add extends AuthClient {

  @Override
  protected void onAuthComplete(final WorkAuthAccess work) throws Exception {
    final AccessToken token = work.getToken();
    final String author = token.getScreenName();
    Authors.put(author, token);

    String uri;
    Intent intent;
    final ArrayList<String> uris = new ArrayList<String>();
    // The list order is home, timelines, find, then profile with null as its second argument, and
    // MainAdd receives them in that order.
    uri = LineHome.getUri(author);
    uris.add(uri);
    uri = LineTimelines.getUri(author);
    uris.add(uri);
    uri = LineFind.getUri(author);
    uris.add(uri);
    uri = LineProfile.getUri(author, null);
    uris.add(uri);

    intent = MainAdd.build(uris);
    startActivity(intent);
  }
}
