/*
 * Renders a tweet's text or a user field as HTML. UtilityEntity.parse splits the source into
 * plain-text and entity pieces and calls the Handler for each one. The Handler appends to the
 * HtmlBuilder given to build: plain text with newlines turned into BR, mentions linked to the
 * profile view, hashtags linked to a search, and URLs and media linked to their expanded address.
 * Both build overloads catch and log any failure, so HTML appended before the failure stays in the
 * builder.
 */
package com.evdario.soline.twitter.api.html;

import android.text.TextUtils;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.twitter.api.line.LineProfile;
import com.evdario.soline.twitter.api.line.LineSearch1;
import com.evdario.soline.twitter.utility.UtilityEntity;
import com.evdario.soline.twitter.utility.UtilityHashtag;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityUser;

import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.User;
import twitter4j.UserMentionEntity;

public class HtmlEntity {
	
	/**
	 * Keeps the author so every generated link opens in that account's context.
	 */
	private static final class Handler implements UtilityEntity.Handler {
		
		private final String _author;
		private final HtmlBuilder _html;
		
		public Handler(String author, HtmlBuilder html) {
			_author = author;
			_html = html;
		}
		
		@Override
		public void onEntity(String text) throws Exception {
			// String.split drops trailing empty strings, so "a\n\nb" gives ["a","","b"] and emits
			// a, BR, BR, b. "a\n" gives only ["a"] and emits no BR.
			String[] texts = text.split("\\n");
			for (int i = 0; i < texts.length; i++) {
				String line = texts[i];
				// Empty pieces add no TEXT but still receive their BR, which keeps blank lines.
				if (line.length() > 0) {
					_html.TEXT(line);
				}
				// A BR goes only between pieces, never after the last one.
				if (i < texts.length - 1) {
					_html.BR();
				}
			}
		}
		
		@Override
		public void onEntity(UserMentionEntity entity) throws Exception {
			String href = LineProfile.getOpenUri(_author, entity.getScreenName());
			String text = UtilityUser.getScreenName(entity.getScreenName());
			_html.A(href, false, null);
			_html.TEXT(text);
			_html.A();
		}
		
		@Override
		public void onEntity(URLEntity entity) throws Exception {
			String url = entity.getURL();
			String expandedUrl = entity.getExpandedURL();
			String displayUrl = entity.getDisplayURL();
			// If the expanded or display form is missing, the short URL stands in, so the link
			// always has both a target and visible text.
			if (TextUtils.isEmpty(expandedUrl)) expandedUrl = url;
			if (TextUtils.isEmpty(displayUrl)) displayUrl = url;
			_html.A(expandedUrl, false, null);
			_html.TEXT(displayUrl);
			_html.A();
		}
		
		@Override
		public void onEntity(HashtagEntity entity) throws Exception {
			// The formatted hashtag text is both the visible label and the search query.
			String text = UtilityHashtag.getScreenText(entity.getText());
			String href = LineSearch1.getOpenUri(_author, text);
			_html.A(href, false, null);
			_html.TEXT(text);
			_html.A();
		}
		
		@Override
		public void onEntity(MediaEntity entity) throws Exception {
			// In twitter4j MediaEntity extends URLEntity, so media shows as a text link here, not
			// as an image.
			onEntity((URLEntity) entity);
		}
		
	}
	
	public static final void build(String author, User user, HtmlBuilder html) throws Exception {
		try {
			Handler handler = new Handler(author, html);
			UtilityEntity.parse(user, handler);
		} catch (Exception exception) {
			UtilityLog.error(exception);
		}
	}
	
	public static final void build(String author, Status status, HtmlBuilder html) throws Exception {
		try {
			Handler handler = new Handler(author, html);
			UtilityEntity.parse(status, handler);
		} catch (Exception exception) {
			UtilityLog.error(exception);
		}
	}
	
}
