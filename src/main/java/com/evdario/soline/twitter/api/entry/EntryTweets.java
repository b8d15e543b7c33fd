/*
 * Renders statuses for a timeline list. getItem picks getTweet for an ordinary status and
 * getRetweet for a retweet. Both fill the same five HTML sections and wrap the text in html32 in a
 * link to the open URI from getOpenUri. For a retweet, the picture, name, time, media, text and
 * reply link come from the retweeted status, while the URI, sequence and time come from the outer
 * status. getWatch reduces a status to a PacketWatch carrying a news count, the status id and its
 * time.
 */
package com.evdario.soline.twitter.api.entry;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.packet.PacketWatch;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.twitter.api.html.HtmlEntity;
import com.evdario.soline.twitter.api.html.HtmlMedia;
import com.evdario.soline.twitter.api.html.HtmlTweets;
import com.evdario.soline.twitter.api.line.LineTweet;
import com.evdario.soline.twitter.packet.PacketUri;

public class EntryTweets {

	private final static String RESOURCE = "entry/tweets";

	private static final class PARAM {
		public final static String ID = "id";
	}

	public final static String getUri(String author, long id) throws Exception {
		PacketUri rtn = new PacketUri();
		rtn.setResource(RESOURCE);
		rtn.setAuthor(author);
		rtn.put(PARAM.ID, id);
		return (TextUri.build("com.evdario.soline.twitter.Server", rtn));
	}

	public final static PacketEntryItem getItem(Context context, String author, twitter4j.Status status) throws Exception {
		PacketEntryItem rtn;
		if (!status.isRetweet()) {
			rtn = getTweet(context, author, status);
		} else {
			rtn = getRetweet(context, author, status);
		}
		return (rtn);
	}

	public final static PacketEntryItem getAction(Context context, String author, twitter4j.Status status) throws Exception {
		return (getItem(context, author, status));
	}

	/**
	 * news is stored as given. The sequence and time are the status id and creation time, the same
	 * values getItem stores, so a watch matches the item for that status.
	 */
	public final static PacketWatch getWatch(Context context, String author, twitter4j.Status status, int news) throws Exception {
		long cursor = status.getId();
		long date = status.getCreatedAt().getTime();

		PacketWatch rtn = new PacketWatch();
		rtn.setNews(news);
		rtn.setSequence(cursor);
		rtn.setTime(date);
		return (rtn);
	}

	private final static PacketEntryItem getTweet(Context context, String author, twitter4j.Status status) throws Exception {
		long id = status.getId();
		long cursor = status.getId();
		long date = status.getCreatedAt().getTime();
		// twitter4j gives -1 for a status that is not a reply, so the replys > 0 check leaves out
		// the reply link.
		long replys = status.getInReplyToStatusId();
		twitter4j.User user = status.getUser();
		String open_uri = getOpenUri(author, status);

		String uri = EntryTweets.getUri(author, cursor);
		PacketImageList images = new PacketImageList();
		HtmlBuilder html11 = new HtmlBuilder();
		HtmlTweets.buildImage(author, user, html11, images);
		HtmlBuilder html12 = new HtmlBuilder();
		html12.DIV(null);
		HtmlTweets.buildName(author, user, html12);
		html12.DIV();
		HtmlBuilder html13 = new HtmlBuilder();
		HtmlTweets.buildTime(author, status, html13);
		HtmlBuilder html22 = new HtmlBuilder();
		// When the flag returned by HtmlMedia.buildTweets is true, one extra BR is appended at the
		// end of html32.
		boolean flag = HtmlMedia.buildTweets(context, author, status, open_uri, html22, images);
		HtmlBuilder html32 = new HtmlBuilder();
		html32.DIV(null);
		html32.A(open_uri, false, false);
		HtmlEntity.build(author, status, html32);
		html32.A();
		html32.BR();
		html32.SUB(true);
		// The open link is always shown; the reply link follows after a spacer of 4, and only for
		// replies.
		HtmlTweets.buildOpen(context, open_uri, html32);
		if (replys > 0) {
			HtmlTweets.buildBlank(4, html32);
			HtmlTweets.buildReplyTo(context, author, status, html32);
		}
		html32.SUB(false);
		html32.BR();
		if (flag) {
			html32.BR();
		}
		html32.DIV();
		PacketEntryItem rtn = new PacketEntryItem();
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

	private final static PacketEntryItem getRetweet(Context context, String author, twitter4j.Status status) throws Exception {
		// children is the retweeted status and supplies the displayed content; status is the
		// retweet itself.
		twitter4j.Status children = status.getRetweetedStatus();
		long id = status.getId();
		// The sequence, URI and time use the retweet's own id and date, so the row is keyed by the
		// retweet rather than by the original tweet.
		long cursor = status.getId();
		long date = status.getCreatedAt().getTime();
		long replys = children.getInReplyToStatusId();
		twitter4j.User user_0 = children.getUser();
		// user_1 is the account that retweeted and appears only in the buildRetweeted note;
		// user_0, the original author, supplies the picture and name.
		twitter4j.User user_1 = status.getUser();
		String open_uri = getOpenUri(author, children);

		String uri = EntryTweets.getUri(author, cursor);
		PacketImageList images = new PacketImageList();
		HtmlBuilder html11 = new HtmlBuilder();
		HtmlTweets.buildImage(author, user_0, html11, images);
		HtmlBuilder html12 = new HtmlBuilder();
		html12.DIV(null);
		HtmlTweets.buildName(author, user_0, html12);
		html12.DIV();
		HtmlBuilder html13 = new HtmlBuilder();
		HtmlTweets.buildTime(author, children, html13);
		HtmlBuilder html22 = new HtmlBuilder();
		boolean flag = HtmlMedia.buildTweets(context, author, children, open_uri, html22, images);
		HtmlBuilder html32 = new HtmlBuilder();
		html32.DIV(null);
		html32.A(open_uri, false, false);
		HtmlEntity.build(author, children, html32);
		html32.A();
		html32.BR();
		html32.SUB(true);
		HtmlTweets.buildOpen(context, open_uri, html32);
		if (replys > 0) {
			HtmlTweets.buildBlank(4, html32);
			HtmlTweets.buildReplyTo(context, author, children, html32);
		}
		// Unlike getTweet, a retweet always gets a spacer and the retweeted-by note after the open
		// and reply links.
		HtmlTweets.buildBlank(4, html32);
		HtmlTweets.buildRetweeted(context, author, user_1, html32);
		html32.SUB(false);
		html32.BR();
		if (flag) {
			html32.BR();
		}
		html32.DIV();
		PacketEntryItem rtn = new PacketEntryItem();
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

	private final static String getOpenUri(String author, twitter4j.Status status) throws Exception {
		// The open URI uses the given status' own author and id. getRetweet passes the retweeted
		// status, so the link opens the original tweet.
		String user	= status.getUser().getScreenName();
		long	id		= status.getId();
		return (LineTweet.getOpenUri(author, user, id));
	}
}
