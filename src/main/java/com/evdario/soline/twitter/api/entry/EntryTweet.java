/*
 * Renders one status in detail view as a PacketEntryItem. It puts the author picture in html11,
 * the name in html12, the logo in html13 and the media in html22. html32 gets the text, then a
 * line of metadata, then the action parts. Metadata pieces are added only when present, each after
 * a spacer of 2. The item URI and sequence both come from the status id, the time comes from its
 * creation date, and getAction returns the same item as getItem.
 */
package com.evdario.soline.twitter.api.entry;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.html.HtmlEntity;
import com.evdario.soline.twitter.api.html.HtmlMedia;
import com.evdario.soline.twitter.api.html.HtmlTweet;
import com.evdario.soline.twitter.packet.PacketUri;

public class EntryTweet {

	private static final String RESOURCE = "entry/tweet";

	private static final class PARAM {
		public static final String ID = "id";
	}

	public static final String getUri(String author, long id) throws Exception {
		final PacketUri rtn = new PacketUri();
		rtn.setResource(RESOURCE);
		rtn.setAuthor(author);
		rtn.put(PARAM.ID, id);
		return (TextUri.build("com.evdario.soline.twitter.Server", rtn));
	}

	public static final PacketEntryItem getItem(Context context, String author, twitter4j.Status status) throws Exception {
		final long id = status.getId();
		// cursor equals id: cursor keys the item URI, while id becomes the sequence.
		final long cursor = status.getId();
		final long date = status.getCreatedAt().getTime();
		final long retweet = status.getRetweetCount();
		final long favorite = status.getFavoriteCount();
		// twitter4j reports -1 when the status is not a reply, so the replys > 0 test below skips
		// non-replies.
		final long replys = status.getInReplyToStatusId();
		final twitter4j.User user = status.getUser();
		final String source = status.getSource();

		final String uri = EntryTweet.getUri(author, cursor);
		final PacketImageList images = new PacketImageList();
		final HtmlBuilder html11 = new HtmlBuilder();
		HtmlTweet.buildImage(author, user, html11, images);
		final HtmlBuilder html12 = new HtmlBuilder();
		html12.DIV(null);
		HtmlTweet.buildName(author, user, html12);
		html12.DIV();
		final HtmlBuilder html13 = new HtmlBuilder();
		HtmlTweet.buildLogo(author, status, html13, images);
		final HtmlBuilder html22 = new HtmlBuilder();
		// Passes null as the open URI, unlike the list view in EntryTweets, which passes a link to
		// the tweet.
		HtmlMedia.buildTweet(context, author, status, null, html22, images);
		final HtmlBuilder html32 = new HtmlBuilder();
		html32.P(true);
		html32.DIV(null);
		html32.BIG(true);
		HtmlEntity.build(author, status, html32);
		html32.BIG(false);
		html32.DIV();
		html32.DIV(null);
		html32.SUB(true);
		HtmlTweet.buildTime(author, status, html32);
		// The time is always written first, and each optional piece adds its own spacer before it.
		// A status with no source, retweets, favorites or reply shows only the time.
		if (!TextUtils.isEmpty(source)) {
			HtmlTweet.buildBlank(2, html32);
			HtmlTweet.buildSource(context, status, html32);
		}
		if (retweet > 0) {
			HtmlTweet.buildBlank(2, html32);
			HtmlTweet.buildRetweets(context, author, status, html32);
		}
		if (favorite > 0) {
			HtmlTweet.buildBlank(2, html32);
			HtmlTweet.buildFavorites(context, author, status, html32);
		}
		if (replys > 0) {
			HtmlTweet.buildBlank(2, html32);
			HtmlTweet.buildReplyTo(context, author, status, html32);
		}
		html32.SUB(false);
		html32.DIV();
		html32.DIV("center");
		html32.BR();
		HtmlTweet.buildAction(context, author, status, html32, images);
		html32.DIV();
		html32.BR(2);
		html32.P(false);
		final PacketEntryItem rtn = new PacketEntryItem();
		rtn.setSequence(id);
		rtn.setUri(uri);
		rtn.setFlag(0);
		rtn.setTime(date);
		rtn.setText11(html11.toString());
		rtn.setText12(html12.toString());
		rtn.setText13(html13.toString());
		rtn.setText22(html22.toString());
		rtn.setText32(html32.toString());
		rtn.setImages(images);
		return (rtn);
	}

	public static final PacketEntryItem getAction(Context context, String author, twitter4j.Status status) throws Exception {
		return (getItem(context, author, status));
	}
}
