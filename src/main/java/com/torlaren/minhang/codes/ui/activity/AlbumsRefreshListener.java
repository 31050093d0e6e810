/*
 * Runs when the album reload task completes, whatever its error code: hands the activity's current
 * albums list to albumAdapter and asks the adapter to redraw.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class AlbumsRefreshListener implements TaskListener {

    final AlbumsListActivity activity;

    AlbumsRefreshListener(AlbumsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int errorCode, ApiException apiException) {
        activity.albumAdapter.setAlbums(activity.albums);
        activity.albumAdapter.notifyDataSetChanged();
    }

}
