/*
 * A fragment that lets the user pick one image through the system content picker, loads it through
 * background work, and shows it with a delete control. It moves between three states: empty (add
 * shown), loading (progress shown) and loaded (image and delete shown). The listener hears the URI
 * of the shown image, or null in the empty and loading states. Load progress arrives through
 * NotifyWork callbacks, registered from onViewCreated until onDestroyView, and the panel reacts to
 * every WorkMediaLoad start and end it receives.
 */
package com.evdario.soline.twitter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.evdario.soline.common.win.dialog.DialogMsg;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.msg.notify.NotifyWork;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.work.WorkClient;
import com.evdario.soline.twitter.work.WorkEvent;
import com.evdario.soline.twitter.work.event.WorkMediaLoad;

public class PanelMedia extends SherlockFragment implements NotifyWork.OnNotifyListener, View.OnClickListener {

    private OnListener _listener;
    private ImageView _view_image;
    private View _view_add;
    private View _view_delete;
    private View _view_progress;
    /**
     * The URI of the image on screen. It is null while empty or loading.
     */
    private String _uri;
    /**
     * The size limit in pixels passed to the load work, read from a dimension resource.
     */
    private int _max;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public PanelMedia() {
        // Do Nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.panel_media, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            _max = getResources().getDimensionPixelSize(R.dimen.panel_media_max);
            _view_image = (ImageView) view.findViewById(R.id.image);
            _view_add = view.findViewById(R.id.add);
            _view_delete = view.findViewById(R.id.delete);
            _view_progress = view.findViewById(R.id.progress);
            _view_add.setOnClickListener(this);
            _view_delete.setOnClickListener(this);
            // Puts the panel in the empty state before listening for work events. The listener is
            // told null if one is already set.
            clear();
            NotifyWork.register(this);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            NotifyWork.unregister(this);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only pick() starts an activity from here, so the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            try {
                setUri(data.getDataString());
            } catch (Exception ex) {
                UtilityLog.error(ex);
            }
        }
    }

    @Override
    public void onWorkStart(WorkEvent event) {
        try {
            if (event instanceof WorkMediaLoad) {
                onLoadStart();
            }
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    public void onWorkEnd(WorkEvent event) {
        try {
            if (event instanceof WorkMediaLoad) {
                onLoadEnd((WorkMediaLoad) event);
            }
        } catch (Exception ex) {
            DialogMsg.notify(getSherlockActivity(), R.string.panel_media_err_1, DialogMsg.ICON.ERROR, null);
            clear();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.add) {
                pick();
            } else if (id == R.id.delete) {
                clear();
            }
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    public void setOnListener(OnListener listener) {
        _listener = listener;
    }

    public String getUri() {
        return _uri;
    }

    public void setUri(String uri) {
        // When WorkClient is busy the request is silently dropped and the panel keeps its current
        // state. Otherwise the visible change comes later through onWorkStart.
        if (!WorkClient.isBusy()) {
            WorkClient.request(new WorkMediaLoad(uri, _max));
        }
    }

    private void clear() {
        _view_image.setImageDrawable(null);
        _view_image.setVisibility(View.GONE);
        _view_add.setVisibility(View.VISIBLE);
        _view_delete.setVisibility(View.GONE);
        _view_progress.setVisibility(View.GONE);
        _uri = null;
        if (_listener != null) _listener.onMediaChanged(null);
    }

    /**
     * Clears the URI and tells the listener null, so the caller never keeps an old image while a
     * new one loads.
     */
    private void onLoadStart() {
        _view_image.setImageDrawable(null);
        _view_image.setVisibility(View.GONE);
        _view_add.setVisibility(View.GONE);
        _view_delete.setVisibility(View.GONE);
        _view_progress.setVisibility(View.VISIBLE);
        _uri = null;
        if (_listener != null) _listener.onMediaChanged(null);
    }

    private void onLoadEnd(WorkMediaLoad event) {
        Context context = getSherlockActivity();
        String uri = event.getUri();
        Bitmap bitmap = event.getBitmap();
        // Throwing here sends the missing-bitmap case into onWorkEnd's catch, which shows the
        // error dialog and clears the panel.
        if (bitmap == null) throw new RuntimeException();
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The drawable's bounds are set to the bitmap's own pixel size.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        _view_image.setImageDrawable(drawable);
        _view_image.setVisibility(View.VISIBLE);
        _view_add.setVisibility(View.GONE);
        _view_delete.setVisibility(View.VISIBLE);
        _view_progress.setVisibility(View.GONE);
        _uri = uri;
        if (_listener != null) _listener.onMediaChanged(uri);
    }

    private void pick() {
        try {
            // Asks for any image type. The result comes back through onActivityResult with request
            // code 0, and a failure to start the picker shows an error.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 0);
        } catch (Exception ex) {
            DialogMsg.notify(getSherlockActivity(), R.string.panel_media_err_2, DialogMsg.ICON.ERROR, null);
        }
    }

    public interface OnListener {
        public void onMediaChanged(String uri);
    }
}
