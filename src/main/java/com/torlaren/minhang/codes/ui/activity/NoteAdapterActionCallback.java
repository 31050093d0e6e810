/*
 * NoteStreamAdapter subclass that hands its rows' events to UserTimelineActivity.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.NoteStreamAdapter;
import com.torlaren.minhang.codes.ui.adapter.NoteStreamListener;

/**
 * The user timeline's note adapter: a row's "emotion" event adds a like, "delete" removes it.
 */
class NoteAdapterActionCallback extends NoteStreamAdapter {
    final UserTimelineActivity activity;

    NoteAdapterActionCallback(UserTimelineActivity activity, BaseActivity baseActivity, int layoutResId,
                              NoteStreamListener listener, boolean showFooter, int columns, int entryFilter) {
        // The timeline activity is kept apart from baseActivity, which only the superclass
        // receives.
        super(baseActivity, layoutResId, listener, showFooter, columns, entryFilter);
        this.activity = activity;
    }

    @Override
    public void dispatchEvent(int position, String combinId, Object[] params) {
        // params[0] names the event, params[1] must be a String and params[2] an Integer, or the
        // casts throw. "emotion" calls openNote and "delete" calls updateNote, both with the row
        // position; other names are ignored.
        if ("emotion".equals(params[0]))
            activity.openNote((Integer) params[2], (String) params[1], position);
        else if ("delete".equals(params[0]))
            activity.updateNote((Integer) params[2], (String) params[1], position);
    }
}
