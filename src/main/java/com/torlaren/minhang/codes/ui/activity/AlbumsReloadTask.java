/*
 * Background work that refills the activity's album list from ImageInfoDao, before
 * AlbumsRefreshListener pushes it to the adapter.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.database.dao.ImageInfoDao;

class AlbumsReloadTask extends BaseTask {

    final AlbumsListActivity activity;

    AlbumsReloadTask(AlbumsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // The old list is emptied before the field is pointed at the fresh query result.
        activity.albums.clear();
        activity.albums = ImageInfoDao.listImageInfos();
    }

}
