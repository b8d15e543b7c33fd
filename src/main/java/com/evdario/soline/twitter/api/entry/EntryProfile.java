/*
 * Renders a user profile into one PacketEntryItem split across three HTML sections. html12 holds
 * the picture, names, badges, description and URL; html22 holds the relation and follow parts;
 * html32 holds the counts and the action parts. The Relationship is optional: when it is null,
 * html22 stays empty and the buildTweet part is left out. One PacketImageList collects the images
 * added by every section. getUri keys the item by author and screen name, and getAction returns
 * exactly what getItem builds.
 */
package com.evdario.soline.twitter.api.entry;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.html.HtmlEntity;
import com.evdario.soline.twitter.api.html.HtmlProfile;
import com.evdario.soline.twitter.packet.PacketUri;

import twitter4j.Relationship;

public class EntryProfile {

	private final static String RESOURCE = "entry/profile";

	private static final class PARAM {
		public final static String USER = "user";
	}

	public final static String getUri(String author, String user) throws Exception {
		PacketUri rtn = new PacketUri();
		rtn.setResource(RESOURCE);
		rtn.setAuthor(author);
		rtn.put(PARAM.USER, user);
		return (TextUri.build("com.evdario.soline.twitter.Server", rtn));
	}

	public final static PacketEntryItem getItem(Context context, String author, twitter4j.User user, Relationship relation) throws Exception {
		// The account creation time becomes the item time, while the sequence stays 0.
		long date = user.getCreatedAt().getTime();
		boolean verified = user.isVerified();
		boolean protect = user.isProtected();
		boolean hasdesc = !TextUtils.isEmpty(user.getDescription());
		boolean hasurl = !TextUtils.isEmpty(user.getURL());

		String uri = EntryProfile.getUri(author, user.getScreenName());
		PacketImageList images = new PacketImageList();
		HtmlBuilder html12 = new HtmlBuilder();
		html12.DIV("center");
		html12.BR();
		HtmlProfile.buildImage(user, html12, images);
		html12.BR();
		// The SUB(true)/SUB(false) pair wraps the primary name and any badges, so a new badge
		// belongs between them.
		html12.SUB(true);
		HtmlProfile.buildName1(user, html12);
		if (verified) {
			HtmlProfile.buildVerified(html12, images);
		}
		if (protect) {
			HtmlProfile.buildProtected(html12, images);
		}
		html12.SUB(false);
		html12.BR();
		HtmlProfile.buildName2(user, html12);
		html12.BR(2);
		if (hasdesc) {
			// The description is rendered through HtmlEntity with the author, the same entity
			// builder used for tweet text in the other entry classes.
			HtmlEntity.build(author, user, html12);
			html12.BR();
		}
		if (hasurl) {
			HtmlProfile.buildUrl(user, html12);
			html12.BR();
		}
		html12.DIV();
		HtmlBuilder html22 = new HtmlBuilder();
		// Without a relation nothing is appended to html22, so setText22 receives the string of an
		// empty builder.
		if (relation != null) {
			html22.DIV("center");
			HtmlProfile.buildRelation(context, relation, html22);
			html22.BR();
			HtmlProfile.buildFollow(context, author, relation, html22, images);
			html22.BR();
			html22.DIV();
		}
		HtmlBuilder html32 = new HtmlBuilder();
		html32.DIV("center");
		HtmlProfile.buildTweets(context, author, user, html32);
		html32.BR();
		HtmlProfile.buildFollowing(context, author, user, html32);
		html32.BR();
		HtmlProfile.buildFollowers(context, author, user, html32);
		html32.BR();
		HtmlProfile.buildFavorites(context, author, user, html32);
		html32.BR(2);
		// The buildTweet part and its spacer depend on a relation being present; the send and logo
		// parts are always added.
		if (relation != null) {
			HtmlProfile.buildTweet(author, user, html32, images);
			HtmlProfile.buildBlank(8, html32);
		}
		HtmlProfile.buildSend(author, user, html32, images);
		HtmlProfile.buildBlank(8, html32);
		HtmlProfile.buildLogo(author, user, html32, images);
		html32.BR(2);
		html32.DIV();
		PacketEntryItem rtn = new PacketEntryItem();
		rtn.setSequence(0L);
		rtn.setUri(uri);
		rtn.setFlag(0);
		rtn.setTime(date);
		rtn.setText12(html12.toString());
		rtn.setText22(html22.toString());
		rtn.setText32(html32.toString());
		rtn.setImages(images);
		return (rtn);
	}

	public final static PacketEntryItem getAction(Context context, String author, twitter4j.User user, Relationship relation) throws Exception {
		return (getItem(context, author, user, relation));
	}
}
