/*
 * An EditText that reports each change of its text to an optional listener and recolors the entity
 * ranges found in that text with the theme's link color. Each callback is compared with the last
 * text seen, so a repeat with the same content does no work. Errors inside the callback are logged
 * and never thrown to the caller.
 */
package com.evdario.soline.twitter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityTweet;
import com.twitter.Extractor;

import java.util.List;

public class EditTweet extends EditText {

    /**
     * Resolved once at construction. It is 0 if the attribute cannot be read.
     */
    private final int _color;
    /**
     * Starts as null, so the first callback always counts as a change.
     */
    private String _text;
    private OnListener _listener;

    public EditTweet(Context context, AttributeSet attrs) {
        super(context, attrs);
        _color = getColor(context, android.R.attr.textColorLink);
    }

    public void setOnListener(OnListener listener) {
        _listener = listener;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        try {
            String txt = text.toString();
            // Calls whose text equals the last seen string skip both the listener and the span
            // rebuild.
            if (!txt.equals(_text)) {
                _text = txt;
                if (_listener != null) _listener.onTweetChanged(txt);
                // The spans are only rebuilt when the buffer is a mutable SpannableStringBuilder.
                // The listener has already been notified either way.
                if (text instanceof SpannableStringBuilder) {
                    setSpans((SpannableStringBuilder) text, UtilityTweet.getEntities(txt), _color);
                }
            }
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    /**
     * Resolves one theme attribute through a one-element TypedArray, so index 0 is that attribute.
     * It returns 0 when the value is missing or the lookup throws.
     */
    private static final int getColor(Context context, int id) {
        int color = 0;
        try {
            TypedArray array = context.obtainStyledAttributes(new int[] { id });
            color = array.getColor(0, 0);
            array.recycle();
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
        return color;
    }

    /**
     * Removes every ForegroundColorSpan over the whole buffer and then adds one span per entity
     * over its start to end range. Removing first means text that stops being an entity after an
     * edit loses its color.
     */
    private static final void setSpans(SpannableStringBuilder str, List<Extractor.Entity> entities, int color) {

        // Remove
        ForegroundColorSpan[] spans = str.getSpans(0, str.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spans) str.removeSpan(span);
        // Update
        for (Extractor.Entity entity : entities) {
            // EXCLUSIVE_EXCLUSIVE means characters typed at either edge stay uncolored until the
            // next change recomputes the entities.
            str.setSpan(
                new ForegroundColorSpan(color),
                entity.getStart(),
                entity.getEnd(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
    }

    public interface OnListener {
        public void onTweetChanged(String text);
    }
}
