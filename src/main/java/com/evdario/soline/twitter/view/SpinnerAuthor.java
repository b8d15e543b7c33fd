/*
 * A TextView that acts as a dropdown of authors. On attach it loads the author cursor into a popup
 * list, enables itself only when there is at least one author, and sets a hint to match. A click
 * opens the popup under the view, and choosing a row sets the value and notifies the listener.
 * setValue normalizes a name and keeps it only if a screen name is found for it.
 */
package com.evdario.soline.twitter.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evdario.soline.common.win.popup.PopupMenu;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.data.resolver.DataResolverMainAccess;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityUser;

public class SpinnerAuthor extends TextView implements View.OnClickListener, PopupMenu.OnItemClickListener {

    private final Popup _popup;
    private OnListener _listener;
    /**
     * The normalized author name. It is null when there is no valid selection.
     */
    private String _value;

    public SpinnerAuthor(Context context, AttributeSet attrs) {
        super(context, attrs);
        _popup = new Popup(context, attrs);
        setOnClickListener(this);
        _popup.setOnItemClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            Cursor cursor = DataResolverMainAccess.query(TEXT.COLUMN, null, TEXT.ORDER);
            // The count is read up front. A count of 0 disables the view and selects the other
            // hint.
            final int count = cursor.getCount();
            // A new adapter is built on each attach. Its cursor is closed through
            // changeCursor(null) on detach.
            final Adapter adapter = new Adapter(getContext());
            adapter.changeCursor(cursor);
            _popup.setAdapter(adapter);
            setEnabled(count > 0);
            setHint(count > 0 ? R.string.spinner_author_empty_2 : R.string.spinner_author_empty_1);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            ((Adapter) _popup.getAdapter()).changeCursor(null);
            _popup.setAdapter(null);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        try {
            _popup.show(this);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    public void onItemClick(int position, long itemId) {
        try {
            // The row id is resolved to an author and then passed through setValue, so the usual
            // normalization applies. The listener receives getValue(), which is null if no screen
            // name was found.
            setValue(DataResolverMainAccess.getAuthor(itemId));
            if (_listener != null) _listener.onAuthorChanged(getValue());
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    public void setOnListener(OnListener listener) {
        _listener = listener;
    }

    public void setValue(String name) {
        try {
            // Resetting first means a failed lookup or an exception leaves the value and text
            // empty instead of holding the previous author.
            _value = null;
            setText(null);
            String author = UtilityUser.getNormalName(name);
            final String sname = DataResolverMainAccess.getScreenName(author);
            // The value and the shown text are both set only when a screen name exists for the
            // normalized name.
            if (!TextUtils.isEmpty(sname)) _value = author;
            if (!TextUtils.isEmpty(sname)) setText(UtilityUser.getScreenName(sname));
        } catch (Exception ex) {
            // Do Nothing
        }
    }

    public String getValue() {
        return _value;
    }

    private static final class Popup extends PopupMenu {

        private final int _yoff;

        public Popup(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Vertical offset for the dropdown, taken from a dimension resource.
            _yoff = context.getResources().getDimensionPixelSize(R.dimen.spinner_author);
            setChoiceMode(PopupMenu.CHOICE_MODE.NONE);
        }

        public void show(View anchor) {
            // The popup width is set to the anchor's current width on every show.
            setWidth(anchor.getWidth());
            showDropDown(anchor, 0, _yoff, 0);
        }
    }

    private static final class Adapter extends ResourceCursorAdapter {

        public Adapter(Context context) {
            super(context, R.layout.spinner_author, null, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            try {
                int SNAME = cursor.getColumnIndex("sname");
                String sname = cursor.getString(SNAME);
                // The row layout's root is itself the TextView. Any other root makes this cast
                // throw, and the error is logged.
                TextView item = (TextView) view;
                item.setText(UtilityUser.getScreenName(sname));
            } catch (Exception ex) {
                UtilityLog.error(ex);
            }
        }
    }

    private static final class TEXT {

        public static final String[] COLUMN = new String[] {
            "_id", "sname"
        };
        public static final String ORDER = "sname asc";
    }

    public interface OnListener {
        public void onAuthorChanged(String author);
    }
}
