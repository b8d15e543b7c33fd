/*
 * A ListView of authors, sorted by screen name, that holds a database cursor only while it is
 * attached to a window. A tap turns the row id into an author and passes it to the listener.
 * setEnabled greys the rows by disabling the name text and multiplying the icons with a theme
 * tint. The single Adapter is kept for the view's lifetime, and only its cursor is swapped on each
 * attach and detach.
 */
package com.evdario.soline.twitter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.widget.ResourceCursorAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.data.resolver.DataResolverMainAccess;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityUser;

public class ListAuthor extends ListView implements AdapterView.OnItemClickListener {

    /**
     * Created once and reused across attach cycles. Only its cursor changes.
     */
    private final Adapter _adapter;
    private OnListener _listener;

    public ListAuthor(Context context, AttributeSet attrs) {
        super(context, attrs);
        _adapter = new Adapter(context);
        setOnItemClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The projection includes "_id" because CursorAdapter needs that column for row ids.
            // The selection is null, so every row is returned.
            Cursor cursor = DataResolverMainAccess.query(TEXT.COLUMN, null, TEXT.ORDER);
            // changeCursor closes any previous cursor, so a repeated attach does not leave the old
            // one open.
            _adapter.changeCursor(cursor);
            setAdapter(_adapter);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Passing null closes the current cursor. This runs before super so the list drops its
            // adapter while it is still attached.
            _adapter.changeCursor(null);
            setAdapter(null);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (_listener != null) {
                // id is the row's "_id" value from the cursor. The lookup is skipped when no
                // listener is set.
                String author = DataResolverMainAccess.getAuthor(id);
                _listener.onAuthorSelected(author);
            }
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    public void setEnabled(boolean flag) {
        // The flag is also pushed to the adapter so the visible rows rebind with the matching
        // look.
        super.setEnabled(flag);
        try {
            _adapter.setEnabled(flag);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    public void setOnListener(OnListener listener) {
        _listener = listener;
    }

    private static final class Adapter extends ResourceCursorAdapter {

        private boolean _enabled;
        private final ColorFilter _filter;

        public Adapter(Context context) {
            // No cursor and no auto-requery here; the cursor arrives in onAttachedToWindow.
            super(context, R.layout.list_author, null, false);
            TypedArray array = context.obtainStyledAttributes(R.styleable.CommonTheme);
            // Falls back to 0 when unset.
            int color = array.getColor(R.styleable.CommonTheme_commonTintDisabled, 0);
            array.recycle();
            // One filter, built once, is shared by every row icon.
            _filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            _enabled = true;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            try {
                // Only "sname" is read per row; "_id" serves the adapter and the click lookup.
                int SNAME = cursor.getColumnIndex("sname");
                String sname = cursor.getString(SNAME);
                TextView view_name = (TextView) view.findViewById(R.id.name);
                ImageView view_icon = (ImageView) view.findViewById(R.id.icon);
                ImageView view_more = (ImageView) view.findViewById(R.id.more);
                view_name.setText(UtilityUser.getScreenName(sname));
                view_name.setEnabled(_enabled);
                // Rows are recycled, so the filters are cleared first. Otherwise a row bound while
                // disabled would keep its tint after the list is enabled again.
                view_icon.clearColorFilter();
                view_more.clearColorFilter();
                if (!_enabled) {
                    view_icon.setColorFilter(_filter);
                    view_more.setColorFilter(_filter);
                }
            } catch (Exception ex) {
                UtilityLog.error(ex);
            }
        }

        public void setEnabled(boolean flag) {
            _enabled = flag;
            // Forces the visible rows to rebind with the new flag.
            notifyDataSetChanged();
        }
    }

    /**
     * Projection and sort order for the author query.
     */
    private static final class TEXT {

        public static final String[] COLUMN = new String[] {
            "_id", "sname"
        };
        public static final String ORDER = "sname asc";
    }

    public interface OnListener {
        public void onAuthorSelected(String author);
    }
}
