/*
 * Builds a list entry for one Twitter user: an item whose URI points back to this entry resource
 * and whose three HTML fragments hold the avatar, the name and the followers count. getUri packs
 * the resource name, author and screen name into a PacketUri and turns it into a URI for the
 * Server component. getItem reuses getUri, so each item's URI names the same user it renders.
 * Every image the fragments reference is collected in one PacketImageList that travels with the
 * item.
 */
package com.evdario.soline.twitter.api.entry;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.html.HtmlUsers;
import com.evdario.soline.twitter.api.line.LineProfile;
import com.evdario.soline.twitter.packet.PacketUri;

import twitter4j.User;

public class EntryUsers2 {
	
	/**
	 * Query parameter keys written into the PacketUri.
	 */
	private static final class PARAM {
		public static final String USER = "user";
	}
	
	private static final String RESOURCE = "entry/users-2";
	
	/**
	 * The URI carries RESOURCE, the author and the user under the "user" key. getItem passes the
	 * screen name here, so the entry can be rebuilt from its URI.
	 */
	public static final String getUri(String author, String user) throws Exception {
		PacketUri data = new PacketUri();
		data.setResource(RESOURCE);
		data.setAuthor(author);
		data.put(PARAM.USER, user);
		return TextUri.build("com.evdario.soline.twitter.Server", data);
	}
	
	public static final PacketEntryItem getItem(Context context, String author, User user) throws Exception {
		// The item time is the account creation time in epoch milliseconds, not the time of any
		// tweet.
		long time = user.getCreatedAt().getTime();
		// The profile-opening URI is the link target for both the avatar and the name.
		String open = LineProfile.getOpenUri(author, user.getScreenName());
		String uri = getUri(author, user.getScreenName());
		PacketImageList images = new PacketImageList();
		HtmlBuilder html1 = new HtmlBuilder();
		// buildImage writes the avatar markup and also registers its URL in images, which is why
		// images is created before the HTML.
		HtmlUsers.buildImage(author, user, open, html1, images);
		HtmlBuilder html2 = new HtmlBuilder();
		html2.DIV(null);
		HtmlUsers.buildName(author, user, open, html2);
		html2.DIV();
		HtmlBuilder html3 = new HtmlBuilder();
		// The followers count sits in a DIV given "center"; the name DIV gets null.
		html3.DIV("center");
		HtmlUsers.buildFollowers(context, author, user, html3);
		html3.DIV();
		PacketEntryItem item = new PacketEntryItem();
		// Sequence and flag are fixed at 0 for every user item.
		item.setSequence(0);
		item.setUri(uri);
		item.setFlag(0);
		item.setTime(time);
		item.setText11(html1.toString());
		item.setText12(html2.toString());
		item.setText13(html3.toString());
		item.setImages(images);
		return item;
	}
	
}
