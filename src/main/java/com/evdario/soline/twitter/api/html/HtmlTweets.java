/*
 * Static helpers that append the compact fragments of a tweet in a timeline list to a shared
 * HtmlBuilder: a 44 by 44 avatar, a bold name over a grey handle, a linked time, a retweeted-by
 * note, an open link and a reply-to link. They follow the HtmlTweet helpers with a smaller image
 * and plainer styling, and each one closes the tags it opens, so calls can follow one another on
 * the same builder. Only the avatar is added to the PacketImageList.
 */
package com.evdario.soline.twitter.api.html;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.line.LineProfile;
import com.evdario.soline.twitter.api.line.LineTweet;
import com.evdario.soline.twitter.scheme.Open;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.Status;
import twitter4j.User;

public class HtmlTweets {

	// User Image
	public final static void buildImage(String master, User user, HtmlBuilder html, PacketImageList images) throws Exception {
		String image = user.getBiggerProfileImageURLHttps();
		String uri   = LineProfile.getOpenUri(master, user.getScreenName());
		html.A(uri);
		html.IMG(image, 44, 44);
		html.A();
		images.addUri(image);
	}

	// User Name and Screen Name
	public final static void buildName(String master, User user, HtmlBuilder html) throws Exception {
		String name       = user.getName();
		String screenName = UtilityUser.getScreenName(user.getScreenName());
		String uri        = LineProfile.getOpenUri(master, user.getScreenName());
		// Bold rather than the heading used in the detail view; name and handle share one profile
		// URI.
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

	// Time, Retweeted, Open and Reply-To Text
	public final static void buildTime(String master, Status status, HtmlBuilder html) throws Exception {
		long   time = status.getCreatedAt().getTime();
		String uri = Open.getUri(master, status.getUser().getScreenName(), status.getId());
		html.FONT("grey", null);
		html.A(uri, false, false);
		// The span format name is used here, in contrast to datetime in HtmlTweet.
		html.TIME(time, "span");
		html.A();
		html.FONT();
	}
	public final static void buildRetweeted(Context context, String master, User user, HtmlBuilder html) throws Exception {
		String uri  = LineProfile.getOpenUri(master, user.getScreenName());
		// The user's name fills the html_tweets_retweeted resource, and the link opens that user's
		// profile rather than the tweet.
		String text = context.getString(R.string.html_tweets_retweeted, user.getName());
		html.FONT("grey", null);
		html.A(uri, false, false);
		html.TEXT(text);
		html.A();
		html.FONT();
	}
	/**
	 * Unlike the other helpers, the link target is supplied by the caller instead of being built
	 * here.
	 */
	public final static void buildOpen(Context context, String uri, HtmlBuilder html) throws Exception {
		String text = context.getString(R.string.html_tweets_open);
		html.FONT("grey", null);
		html.A(uri, true, false);
		html.TEXT(text);
		html.A();
		html.FONT();
	}
	public final static void buildReplyTo(Context context, String master, Status status, HtmlBuilder html) throws Exception {
		// Built from the in-reply-to fields, so the link is only meaningful for a status that is a
		// reply.
		String uri  = LineTweet.getOpenUri(master, status.getInReplyToScreenName(), status.getInReplyToStatusId() );
		String text = context.getString(R.string.html_tweets_replyto);
		html.FONT("grey", null);
		html.A(uri, true, false);
		html.TEXT(text);
		html.A();
		html.FONT();
	}

	/**
	 * Count 8 gives eight spaces as one text run; zero or a negative count writes an empty string.
	 */
	public final static void buildBlank(int count, HtmlBuilder html) throws Exception {
		StringBuilder blank = new StringBuilder();
		for (int i=0; i<count; i++) {
			blank.append(' ');
		}
		html.TEXT(blank.toString());
	}



}
