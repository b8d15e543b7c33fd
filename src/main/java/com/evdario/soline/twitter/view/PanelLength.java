/*
 * A LinearLayout, inflated from a layout, that shows a count beside a maximum and colors the count
 * with an alert color once it passes the maximum. The color is chosen only in setValue against the
 * current maximum, so setMax should come first, and a later setMax does not recolor the count
 * already shown.
 */
package com.evdario.soline.twitter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdario.soline.twitter.R;

public class PanelLength extends LinearLayout {

    private final TextView _view_value;
    private final TextView _view_max;
    private final int _color_normal;
    private final int _color_over;
    /**
     * 0 until setMax is called, so any positive value shows as over.
     */
    private int _max;

    public PanelLength(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.panel_length, this, true);
        _view_value = (TextView) findViewById(R.id.value);
        _view_max = (TextView) findViewById(R.id.max);
        _color_normal = getColor(context, android.R.attr.textColorSecondary);
        _color_over = getColor(context, R.attr.commonTextColorAlert);
    }

    public void setMax(int max) {
        _max = max;
        _view_max.setText(String.valueOf(max));
    }

    public void setValue(int value) {
        _view_value.setText(String.valueOf(value));
        // The maximum itself counts as normal. With a max of 140, a value of 140 uses the normal
        // color and 141 uses the alert color.
        int color = value <= _max ? _color_normal : _color_over;
        _view_value.setTextColor(color);
    }

    /**
     * Same lookup as EditTweet's, except failures are ignored and give 0.
     */
    private static final int getColor(Context context, int id) {
        int color = 0;
        try {
            TypedArray array = context.obtainStyledAttributes(new int[] { id });
            color = array.getColor(0, 0);
            array.recycle();
        } catch (Exception ex) {
            // Do Nothing
        }
        return color;
    }
}
