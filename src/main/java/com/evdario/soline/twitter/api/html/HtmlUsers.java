/*
 * Static helpers that append one entry of a user list to a shared HtmlBuilder: a 44 by 44 avatar,
 * a bold name over a grey handle, the profile URL and a followers count. Unlike the tweet helpers,
 * the avatar and name link to a URI the caller passes in, while the followers count builds its own
 * link.
 */
package com.evdario.soline.twitter.api.html;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.line.LineFollower;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.User;

public class HtmlUsers {

	public final static void buildImage(String master, User user, String uri, HtmlBuilder html, PacketImageList images) throws Exception {
		// The image URL is both written into the markup and added to images.
		String image = user.getBiggerProfileImageURLHttps();
		html.A(uri);
		html.IMG(image, 44, 44);
		html.A();
		images.addUri(image);
	}

	public final static void buildName(String master, User user, String uri, HtmlBuilder html) throws Exception {
		String name       = user.getName();
		String screenName = UtilityUser.getScreenName(user.getScreenName());
		html.B(true);
		html.A(uri, false, false);
		html.TEXT(name);
		html.A();
		html.B(false);
		html.BR();
		html.FONT("grey", null);
		html.A(uri, false, false);
		html.TEXT(screenName);
		html.A();
		html.FONT();
	}

	public final static void buildUrl(User user, HtmlBuilder html) throws Exception {
		// The URL markup comes entirely from HtmlProfile.buildUrl.
		HtmlProfile.buildUrl(user, html);
	}

	public final static void buildFollowers(Context context, String master, User user, HtmlBuilder html) throws Exception {
		// Written with String.valueOf, so 1200 followers appears as the plain digits 1200 with no
		// grouping.
		int    count   = user.getFollowersCount();
		String label   = context.getString(R.string.html_users_followers);
		// Both the count and its label link to this user's follower list.
		String uri     = LineFollower.getOpenUri(master, user.getScreenName());
		html.B(true);
		html.A(uri, false, false);
		html.TEXT(String.valueOf(count));
		html.A();
		html.B(false);
		html.BR();
		html.FONT("grey", null);
		html.A(uri, false, false);
		html.TEXT(label);
		html.A();
		html.FONT();
	}


}
