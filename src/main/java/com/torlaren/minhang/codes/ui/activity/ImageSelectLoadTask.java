/*
 * Rebuilds the activity's imageList from the stored album, optionally rescanning albums first. The
 * album named by albumsName replaces currentAlbum only when the DAO finds it; otherwise the
 * previous currentAlbum is used. Each tag string of that album becomes one ImageEntry, and a
 * placeholder with id -1 is then put at index 0. For an album with 3 tags the list ends with 4
 * entries, with the placeholder at position 0.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.database.dao.ImageInfoDao;
import com.torlaren.minhang.database.entity.ImageEntry;
import com.torlaren.minhang.database.entity.ImageInfo;

import java.util.ArrayList;
import java.util.Iterator;

class ImageSelectLoadTask extends BaseTask {
    final ImageSelectActivity activity;
    private boolean resetFirst;

    public ImageSelectLoadTask(ImageSelectActivity imageSelectActivity, boolean resetFirst) {
        this.activity = imageSelectActivity;
        this.resetFirst = resetFirst;
    }

    @Override
    public void execute() {
        if (resetFirst) {
            activity.scanAlbums();
        }

        // The list is cleared before refilling, so entries from an earlier load never pile up.
        activity.imageList.clear();
        if (activity.albumsName != null && activity.albumsName.length() > 0) {
            ImageInfo imgInfo = ImageInfoDao.getImageInfoByAlbum(activity.albumsName);
            if (imgInfo != null) {
                activity.currentAlbum = imgInfo;
            }
        }

        if (activity.currentAlbum != null) {
            ArrayList<String> imgList = new ArrayList<String>(activity.currentAlbum.tag);
            Iterator<String> it = imgList.iterator();
            while (it.hasNext()) {
                ImageEntry img = ImageEntry.fromJson(it.next());
                activity.imageList.add(img);
            }
        }

        // Placeholder entry with a negative id at the head of the grid
        ImageEntry img = new ImageEntry();
        img.id = -1;
        img.originalPath = null;
        activity.imageList.add(0, img);
        // This is set last, so loaded is raised only once the list is fully built.
        activity.loaded = true;
    }
}
