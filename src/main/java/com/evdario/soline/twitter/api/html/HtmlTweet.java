/*
 * Static helpers that append the pieces of a single tweet's detail view to a shared HtmlBuilder:
 * the author's avatar and names, a logo, the creation time, the source, retweet and favorite
 * counts, a reply-to link and a row of action icons. Each helper opens its tags, writes content
 * and calls the matching closing method, so callers can place the helpers in any order between
 * their own builder calls. Every image written with IMG is also added to the PacketImageList,
 * keeping that list in step with the images the markup refers to. Link targets are URIs built by
 * the scheme and line classes from the account name master and the status or user identifiers.
 */
package com.evdario.soline.twitter.api.html;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.line.LineProfile;
import com.evdario.soline.twitter.api.line.LineRetweets;
import com.evdario.soline.twitter.api.line.LineTweet;
import com.evdario.soline.twitter.scheme.Delete;
import com.evdario.soline.twitter.scheme.Favorite;
import com.evdario.soline.twitter.scheme.Open;
import com.evdario.soline.twitter.scheme.Retweet;
import com.evdario.soline.twitter.scheme.Send;
import com.evdario.soline.twitter.scheme.Tweet;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Status;
import twitter4j.User;

public class HtmlTweet {

	// User Image
	public final static void buildImage(String master, User user, HtmlBuilder html, PacketImageList images) throws Exception {
		// The bigger profile image variant is used, and the same URL is both the IMG source and
		// the entry added to images.
		String image = user.getBiggerProfileImageURLHttps();
		String uri   = LineProfile.getOpenUri(master, user.getScreenName());
		html.A(uri);
		html.IMG(image, 64, 64);
		html.A();
		images.addUri(image);
	}

	// User Name and Screen Name
	public final static void buildName(String master, User user, HtmlBuilder html) throws Exception {
		String name       = user.getName();
		// The shown handle is the display form from UtilityUser, while the profile link is built
		// from the raw screen name.
		String screenName = UtilityUser.getScreenName(user.getScreenName());
		String uri        = LineProfile.getOpenUri(master, user.getScreenName());
		// The name goes in a heading and the handle in big grey text on the next line, both
		// linking to the same profile URI.
		html.H1(true);
		html.A(uri ,false, false);
		html.TEXT(name);
		html.A();
		html.H1(false);
		html.BR();
		html.BIG(true);
		html.FONT("grey", null);
		html.A(uri ,false, false);
		html.TEXT(screenName);
		html.A();
		html.FONT();
		html.BIG(false);
	}

	// Logo Image
	public final static void buildLogo(String master, Status status, HtmlBuilder html, PacketImageList images) throws Exception {
		// A raw resource bundled in the app package rather than a network image, yet it is
		// registered in images like the avatars.
		String image = "android.resource://com.evdario.soline.twitter/raw/icon_server";
		// Links to the same Open URI as the time, built from the author's screen name and the
		// status id.
		String uri   = Open.getUri(master, status.getUser().getScreenName(), status.getId());
		html.A(uri);
		html.IMG(image, 32, 32);
		html.A();
		images.addUri(image);
	}

	// Time, Source and RT,Fav Count Text
	public final static void buildTime(String master, Status status, HtmlBuilder html) throws Exception {
		// Creation time in epoch milliseconds; TIME receives the datetime format name here, where
		// the list view in HtmlTweets passes span.
		long   time = status.getCreatedAt().getTime();
		String uri  = Open.getUri(master, status.getUser().getScreenName(), status.getId());
		html.FONT("grey", null);
		html.A(uri, false, false);
		html.TIME(time, "datetime");
		html.A();
		html.FONT();
	}
	public final static void buildSource(Context context, Status status, HtmlBuilder html) throws Exception {
		String text = status.getSource();
		html.FONT("grey", null);
		// The source value goes through the HTML method rather than TEXT, unlike every other
		// string in this class.
		html.HTML(text);
		html.FONT();
	}
	public final static void buildRetweets(Context context, String master, Status status, HtmlBuilder html) throws Exception {
		String uri  = LineRetweets.getOpenUri(master, status.getUser().getScreenName(), status.getId());
		// The retweet count is the format argument of the html_tweet_retweets resource, so a count
		// of 12 is substituted into that string.
		String text = context.getString(R.string.html_tweet_retweets, status.getRetweetCount());
		html.FONT("grey", null);
		html.A(uri, true, false);
		html.TEXT(text);
		html.A();
		html.FONT();
	}
	public final static void buildFavorites(Context context, String master, Status status, HtmlBuilder html) throws Exception {
		String text = context.getString(R.string.html_tweet_favorites, status.getFavoriteCount());
		html.FONT("grey", null);
		// The favorite count is underlined but not wrapped in a link, unlike the retweet count.
		html.U(true);
		html.TEXT(text);
		html.U(false);
		html.FONT();
	}

	public final static void buildReplyTo(Context context, String master, Status status, HtmlBuilder html ) throws Exception {
		// The link is built from this status's in-reply-to screen name and status id, so it only
		// points somewhere meaningful when the status is a reply.
		String uri = LineTweet.getOpenUri(master, status.getInReplyToScreenName(), status.getInReplyToStatusId() );
		String text = context.getString(R.string.html_tweet_replyto);
		html.FONT("grey", null);
		html.A(uri, true, false);
		html.TEXT(text);
		html.A();
		html.FONT();
	}

	// Tweet Actions
	public final static void buildAction(Context context, String master, Status status, HtmlBuilder html, PacketImageList images) throws Exception {

		// True when the account master wrote the tweet; it selects delete instead of retweet as
		// the second icon.
		boolean self = UtilityUser.equals(master, status.getUser().getScreenName());

		// Icons are written in a fixed order: reply, then retweet or delete, then favorite, then
		// send, with eight spaces between neighbours.
		buildReply(master, status, html, images);

		if (!self) {
			buildBlank(8, html);
			buildRetweet(master, status, html, images);
		} else {
			buildBlank(8, html);
			buildDelete(master, status, html, images);
		}

		buildBlank(8, html);
		buildFavorite(master, status, html, images);

		buildBlank(8, html);
		buildSend(master, status, html, images);

	}



	/**
	 * Writes count spaces as one plain text run; count 8 gives eight spaces, and zero or a
	 * negative count writes an empty string.
	 */
	public final static void buildBlank(int count, HtmlBuilder html) throws Exception {
		StringBuilder blank = new StringBuilder();
		for (int i=0; i<count; i++) {
			blank.append(' ');
		}
		html.TEXT(blank.toString());
	}

	private final static void buildReply(String master, Status status, HtmlBuilder html, PacketImageList images) throws Exception {
		String icon = "android.resource://com.evdario.soline.twitter/raw/icon_reply";
		String users = UtilityUser.getText(status);
		// The reply URI combines the text UtilityUser.getText derives from the status with the
		// status id.
		String uri = Tweet.getUri(master, users, status.getId());
		html.A(uri, false, false);
		html.IMG(icon, 32, 32);
		html.A();
		images.addUri(icon);
	}

	private final static void buildRetweet(String master, Status status, HtmlBuilder html, PacketImageList images) throws Exception {
		String icon = null;
		String uri  = null;
		// If the account has already retweeted, the link carries the account's own retweet id with
		// false and the "on" icon; otherwise it carries the original status id with true.
		if (status.isRetweetedByMe() ) {
			icon = "android.resource://com.evdario.soline.twitter/raw/icon_retweet_on";
			uri  = Retweet.getUri(master, status.getCurrentUserRetweetId(), false);
		} else {
			icon = "android.resource://com.evdario.soline.twitter/raw/icon_retweet";
			uri  = Retweet.getUri(master, status.getId(), true);
		}
		html.A(uri, false, false);
		html.IMG(icon, 32, 32);
		html.A();
		images.addUri(icon);
	}

	private final static void buildDelete(String master, Status status, HtmlBuilder html, PacketImageList images) throws Exception {
		String icon = "android.resource://com.evdario.soline.twitter/raw/icon_delete";
		String uri = Delete.getUri(master, status.getId());
		html.A(uri, false, false);
		html.IMG(icon, 32, 32);
		html.A();
		images.addUri(icon);
	}

	private final static void buildFavorite(String master, Status status, HtmlBuilder html, PacketImageList images) throws Exception {
		String icon = null;
		String uri = null;
		// Both branches pass the same status id; only the boolean flag and the icon differ with
		// the current favorite state.
		if (status.isFavorited()) {
			icon = "android.resource://com.evdario.soline.twitter/raw/icon_favorite_on";
			uri  = Favorite.getUri(master, status.getId(), false);
		} else {
			icon = "android.resource://com.evdario.soline.twitter/raw/icon_favorite";
			uri  = Favorite.getUri(master, status.getId(), true);
		}
		html.A(uri, false, false);
		html.IMG(icon, 32, 32);
		html.A();
		images.addUri(icon);
	}

	private final static void buildSend(String master, Status status, HtmlBuilder html, PacketImageList images) throws Exception {
		String icon = "android.resource://com.evdario.soline.twitter/raw/icon_send";
		// The send URI gets the author's screen name and the status id, with null as its last
		// argument.
		String uri = Send.getUri(master, status.getUser().getScreenName(), status.getId(), null);
		html.A(uri, false, false);
		html.IMG(icon, 32, 32);
		html.A();
		images.addUri(icon);
	}

}
