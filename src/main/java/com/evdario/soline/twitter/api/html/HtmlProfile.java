/*
 * Appends the pieces of a user profile to a caller's HtmlBuilder, one method per piece, so the
 * caller chooses order and layout. Methods that draw images also add each image URI to the
 * PacketImageList; icons come from the app's raw resources through android.resource URIs. Links
 * lead to the app's own list views (tweets, following, followers, favorites) or actions (follow or
 * unfollow, tweet, send, open). Relationship and count labels come from string resources, so they
 * depend on the Context's locale.
 */
package com.evdario.soline.twitter.api.html;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.line.LineFavorite;
import com.evdario.soline.twitter.api.line.LineFollow;
import com.evdario.soline.twitter.api.line.LineFollower;
import com.evdario.soline.twitter.api.line.LineTweets;
import com.evdario.soline.twitter.scheme.Follow;
import com.evdario.soline.twitter.scheme.Open;
import com.evdario.soline.twitter.scheme.Send;
import com.evdario.soline.twitter.scheme.Tweet;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Relationship;
import twitter4j.URLEntity;
import twitter4j.User;

public class HtmlProfile {
	
	public static final void buildImage(User user, HtmlBuilder html, PacketImageList images) throws Exception {
		// The HTTPS avatar is drawn at a fixed 64x64.
		String image = user.getBiggerProfileImageURLHttps();
		html.IMG(image, 64, 64);
		images.addUri(image);
	}
	
	public static final void buildName1(User user, HtmlBuilder html) throws Exception {
		String name = user.getName();
		html.H1(true);
		html.TEXT(name);
		html.H1(false);
	}
	
	public static final void buildName2(User user, HtmlBuilder html) throws Exception {
		// The formatted screen name appears in grey, BIG text, separate from the display name in
		// buildName1.
		String name = UtilityUser.getScreenName(user.getScreenName());
		html.BIG(true);
		html.FONT("grey", null);
		html.TEXT(name);
		html.FONT();
		html.BIG(false);
	}
	
	public static final void buildProtected(HtmlBuilder html, PacketImageList images) throws Exception {
		String image = "android.resource://com.evdario.soline.twitter/raw/icon_protect";
		html.IMG(image, 28, 28);
		images.addUri(image);
	}
	
	public static final void buildVerified(HtmlBuilder html, PacketImageList images) throws Exception {
		String image = "android.resource://com.evdario.soline.twitter/raw/icon_verify";
		html.IMG(image, 28, 28);
		images.addUri(image);
	}
	
	public static final void buildUrl(User user, HtmlBuilder html) throws Exception {
		URLEntity entity = user.getURLEntity();
		String url = entity.getURL();
		String expandedUrl = entity.getExpandedURL();
		String displayUrl = entity.getDisplayURL();
		// This uses the same fallback as the URL handler in HtmlEntity: the short URL replaces a
		// missing expanded or display form.
		if (TextUtils.isEmpty(expandedUrl)) expandedUrl = url;
		if (TextUtils.isEmpty(displayUrl)) displayUrl = url;
		html.A(expandedUrl, false, null);
		html.TEXT(displayUrl);
		html.A();
	}
	
	public static final void buildRelation(Context context, Relationship relation, HtmlBuilder html) throws Exception {
		boolean following = relation.isSourceFollowingTarget();
		boolean followed = relation.isSourceFollowedByTarget();
		html.H1(true);
		// The mutual case must be tested first, because when both flags are true the followed
		// branch would otherwise match. Example: following true and followed false selects
		// relation_2 in green.
		if (following && followed) {
			html.FONT("#00aced", null);
			html.HTML(context.getString(R.string.html_profile_relation_4));
			html.FONT();
		} else if (followed) {
			html.FONT("green", null);
			html.HTML(context.getString(R.string.html_profile_relation_3));
			html.FONT();
		} else if (following) {
			html.FONT("green", null);
			html.HTML(context.getString(R.string.html_profile_relation_2));
			html.FONT();
		} else {
			html.FONT("grey", null);
			html.HTML(context.getString(R.string.html_profile_relation_1));
			html.FONT();
		}
		html.H1(false);
	}
	
	public static final void buildFollow(Context context, String author, Relationship relation, HtmlBuilder html, PacketImageList images) throws Exception {
		boolean following = relation.isSourceFollowingTarget();
		// The button shows the opposite of the current state. When not following, it shows the
		// follow image and passes true to Follow.getUri; when following, it shows unfollow and
		// passes false. Both buttons are 92x36.
		if (!following) {
			String link = Follow.getUri(author, relation.getTargetUserScreenName(), true);
			String image = "android.resource://com.evdario.soline.twitter/raw/image_follow";
			html.A(link);
			html.IMG(image, 92, 36);
			html.A();
			images.addUri(image);
		} else {
			String link = Follow.getUri(author, relation.getTargetUserScreenName(), false);
			String image = "android.resource://com.evdario.soline.twitter/raw/image_unfollow";
			html.A(link);
			html.IMG(image, 92, 36);
			html.A();
			images.addUri(image);
		}
	}
	
	public static final void buildTweet(String author, User user, HtmlBuilder html, PacketImageList images) throws Exception {
		String image = "android.resource://com.evdario.soline.twitter/raw/icon_tweet";
		// The composer link is pre-filled with text that UtilityUser derives from the user.
		String text = UtilityUser.getText(user);
		String link = Tweet.getUri(author, text);
		html.A(link, false, false);
		html.IMG(image, 32, 32);
		html.A();
		images.addUri(image);
	}
	
	public static final void buildSend(String author, User user, HtmlBuilder html, PacketImageList images) throws Exception {
		String image = "android.resource://com.evdario.soline.twitter/raw/icon_send";
		// The send link carries both the screen name and the display name.
		String link = Send.getUri(author, user.getScreenName(), -1, user.getName());
		html.A(link, false, false);
		html.IMG(image, 32, 32);
		html.A();
		images.addUri(image);
	}
	
	public static final void buildLogo(String author, User user, HtmlBuilder html, PacketImageList images) throws Exception {
		String image = "android.resource://com.evdario.soline.twitter/raw/icon_server";
		String link = Open.getUri(author, user.getScreenName(), -1);
		html.A(link);
		html.IMG(image, 32, 32);
		html.A();
		images.addUri(image);
	}
	
	/**
	 * The four count methods differ only in which count they read, which label they show and which
	 * list they link to; buildCount does the layout.
	 */
	public static final void buildTweets(Context context, String author, User user, HtmlBuilder html) throws Exception {
		int count = user.getStatusesCount();
		String text = context.getString(R.string.html_profile_tweets);
		String uri = LineTweets.getOpenUri(author, user.getScreenName());
		buildCount(count, text, uri, html);
	}
	
	public static final void buildFollowing(Context context, String author, User user, HtmlBuilder html) throws Exception {
		int count = user.getFriendsCount();
		String text = context.getString(R.string.html_profile_following);
		String uri = LineFollow.getOpenUri(author, user.getScreenName());
		buildCount(count, text, uri, html);
	}
	
	public static final void buildFollowers(Context context, String author, User user, HtmlBuilder html) throws Exception {
		int count = user.getFollowersCount();
		String text = context.getString(R.string.html_profile_followers);
		String uri = LineFollower.getOpenUri(author, user.getScreenName());
		buildCount(count, text, uri, html);
	}
	
	public static final void buildFavorites(Context context, String author, User user, HtmlBuilder html) throws Exception {
		int count = user.getFavouritesCount();
		String text = context.getString(R.string.html_profile_favorites);
		String uri = LineFavorite.getOpenUri(author, user.getScreenName());
		buildCount(count, text, uri, html);
	}
	
	/**
	 * Appends count plain spaces; a count of zero or less appends an empty TEXT.
	 */
	public static final void buildBlank(int count, HtmlBuilder html) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < count; i++) {
			text.append(' ');
		}
		html.TEXT(text.toString());
	}
	
	/**
	 * Draws a big bold number over a small grey label, with both linking to the same URI. For
	 * example, 1234 tweets renders "1234", then BR, then the label.
	 */
	private static final void buildCount(int count, String text, String uri, HtmlBuilder html) throws Exception {
		html.BIG(true);
		html.B(true);
		html.A(uri, false, false);
		html.TEXT(String.valueOf(count));
		html.A();
		html.B(false);
		html.BIG(false);
		html.BR();
		html.SUP(true);
		html.FONT("grey", null);
		html.A(uri, false, false);
		html.TEXT(text);
		html.A();
		html.FONT();
		html.SUP(false);
	}
	
}
