/*
 * Lays out the media attached to a tweet as HTML. Items parsed by MediaTwitter are split into
 * three kinds (Image1, Image2 and Text), and each kind gets its own DIV, always in that order.
 * Every image URL is added to the PacketImageList. buildTweet always parses. buildTweets parses
 * only when the TWITTER flag is set in SettingMedia1, and it also lets a single tall image shrink.
 * Both return true only when something was written. Each item links to its own link, or to the
 * caller's link when it has none.
 */
package com.evdario.soline.twitter.api.html;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.utility.UtilityDisplay;
import com.evdario.soline.common.utility.UtilityFlag;
import com.evdario.soline.twitter.media.Media;
import com.evdario.soline.twitter.media.MediaTwitter;
import com.evdario.soline.twitter.setting.SettingMedia1;
import com.evdario.soline.twitter.utility.UtilityMedia1;

import java.util.List;

import twitter4j.Status;

public class HtmlMedia {
	
	/**
	 * Bit flags combined into special: FILL lowers the column count to the number of images, and
	 * RESIZE1 allows a lone tall image to shrink.
	 */
	private static final class SPECIAL {
		public static final int FILL = 1;
		public static final int RESIZE1 = 2;
	}
	
	public static final boolean buildTweet(Context context, String author, Status status, String link, HtmlBuilder html, PacketImageList images) throws Exception {
		boolean rtn = false;
		// At most two images per row.
		int column = 2;
		int special = SPECIAL.FILL;
		Media.List medias = new Media.List();
		MediaTwitter.parse(status, medias);
		if (medias.size() > 0) {
			html.DIV(null);
			build(context, author, medias, link, column, special, html, images);
			html.DIV();
			rtn = true;
		}
		return rtn;
	}
	
	public static final boolean buildTweets(Context context, String author, Status status, String link, HtmlBuilder html, PacketImageList images) throws Exception {
		boolean rtn = false;
		int column = 2;
		int special = SPECIAL.FILL | SPECIAL.RESIZE1;
		int flags = SettingMedia1.getFlags();
		Media.List medias = new Media.List();
		// With the flag off, medias stays empty, so the method writes nothing and returns false.
		if (UtilityFlag.is(flags, SettingMedia1.FLAG.TWITTER)) {
			MediaTwitter.parse(status, medias);
		}
		if (medias.size() > 0) {
			html.DIV(null);
			build(context, author, medias, link, column, special, html, images);
			html.DIV();
			rtn = true;
		}
		return rtn;
	}
	
	private static final void build(Context context, String author, Media.List medias, String link, int column, int special, HtmlBuilder html, PacketImageList images) throws Exception {
		// Each list keeps only the items of one Media subtype.
		List<Media.Image1> image1Medias = Media.getList(medias, Media.Image1.class);
		List<Media.Image2> image2Medias = Media.getList(medias, Media.Image2.class);
		List<Media.Text> textMedias = Media.getList(medias, Media.Text.class);
		if (image1Medias.size() > 0) {
			html.DIV(null);
			build(context, image1Medias, link, column, special, html, images);
			html.DIV();
		}
		if (image2Medias.size() > 0) {
			html.DIV(null);
			build(context, image2Medias, link, html, images);
			html.DIV();
		}
		if (textMedias.size() > 0) {
			html.DIV(null);
			build(context, textMedias, link, html);
			html.DIV();
		}
	}
	
	private static final void build(Context context, List<Media.Image1> medias, String link, int column, int special, HtmlBuilder html, PacketImageList images) throws Exception {
		int size = medias.size();
		if (UtilityFlag.is(special, SPECIAL.FILL)) {
			// FILL example: column 2 with one image gives 1; with three images it stays 2.
			column = getFillColumn(column, size);
		}
		boolean resize1 = false;
		if (UtilityFlag.is(special, SPECIAL.RESIZE1)) {
			// Only a single image in one column is resized. Under FILL a lone image always lands
			// in one column, so in buildTweets any single image qualifies.
			if (column == 1 && size == 1) resize1 = true;
		}
		int cwidth = UtilityMedia1.getWidth(column);
		int count = 0;
		for (Media.Image1 media : medias) {
			// getIndex picks a stored variant for the column width; URL, link and size are all
			// read from that same index so they match.
			Integer index = media.getIndex(cwidth);
			String url = media.getUrl(index);
			String link2 = media.getLink(index);
			int width = media.getWidth(index);
			int height = media.getHeight(index);
			// One scale maps the variant's width onto the column width. Width and height both use
			// it, so the aspect ratio is kept before the dp conversion.
			float scale = UtilityMedia1.getScale(width, cwidth);
			if (resize1) {
				scale = getResize1Scale(scale, width, height);
			}
			width = UtilityMedia1.mult(width, scale);
			height = UtilityMedia1.mult(height, scale);
			width = UtilityDisplay.dp(width);
			height = UtilityDisplay.dp(height);
			// A per-image link wins over the link passed in.
			if (link2 == null) link2 = link;
			// WBR goes only between images, giving the row a break point rather than a forced line
			// break.
			if (count > 0) html.WBR();
			build(context, url, width, height, link2, html, images);
			count += 1;
		}
	}
	
	private static final void build(Context context, List<Media.Image2> medias, String link, HtmlBuilder html, PacketImageList images) throws Exception {
		int count = 0;
		for (Media.Image2 media : medias) {
			String url = media.getUrl();
			String link2 = media.getLink();
			if (link2 == null) link2 = link;
			if (count > 0) html.WBR();
			// Image2 items carry no size, so width and height are passed as null.
			build(context, url, null, null, link2, html, images);
			count += 1;
		}
	}
	
	private static final void build(Context context, List<Media.Text> medias, String link, HtmlBuilder html) throws Exception {
		int count = 0;
		for (Media.Text media : medias) {
			String text = media.getText(context);
			String color = media.getColor(context);
			String link2 = media.getLink();
			if (link2 == null) link2 = link;
			// Text items are stacked with BR between them, not WBR.
			if (count > 0) html.BR();
			build(context, text, color, link2, html);
			count += 1;
		}
	}
	
	private static final void build(Context context, String url, Integer width, Integer height, String link, HtmlBuilder html, PacketImageList images) throws Exception {
		// A null URL skips the item entirely: no markup and no entry in images.
		if (url != null) {
			if (link != null) {
				html.A(link);
				html.IMG(url, width, height);
				html.A();
			} else {
				html.IMG(url, width, height);
			}
			images.addUri(url);
		}
	}
	
	private static final void build(Context context, String text, String color, String link, HtmlBuilder html) throws Exception {
		// Null text becomes empty, so the styled and possibly linked label is still emitted.
		if (text == null) {
			text = "";
		}
		if (link != null) {
			html.BIG(true);
			html.FONT(color, null);
			html.A(link, false, null);
			html.TEXT(text);
			html.A();
			html.FONT();
			html.BIG(false);
		} else {
			html.BIG(true);
			html.FONT(color, null);
			html.TEXT(text);
			html.FONT();
			html.BIG(false);
		}
	}
	
	private static final int getFillColumn(int column, int count) {
		int rtn = column;
		if (count < column) rtn = count;
		return rtn;
	}
	
	/**
	 * Only images taller than 1.3 times their width are rescaled. The new scale makes the width
	 * 65% of the one-column width. For example, 600x900 exceeds the bound of 780 and shrinks;
	 * 600x700 keeps the incoming scale.
	 */
	private static final float getResize1Scale(float scale, float width, float height) {
		float rtn = scale;
		float bound = width * 1.3F;
		if (height > bound) {
			float cwidth = UtilityMedia1.getWidth(1) * 0.65F;
			rtn = UtilityMedia1.getScale(width, cwidth);
		}
		return rtn;
	}
	
}
