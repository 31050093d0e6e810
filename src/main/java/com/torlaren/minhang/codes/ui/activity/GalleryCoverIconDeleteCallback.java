/*
 * After a photo delete request, code 0 shows a deleted toast, removes the current photo from the
 * activity's lists and reloads the photos; other codes go to handleRequestError.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class GalleryCoverIconDeleteCallback implements TaskListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconDeleteCallback(GalleryCoverIconActivity activity) {
		this.activity = activity;
	}

	public void onComplete(int code, ApiException e) {
		if (code == 0) {
			Toast.makeText(this.activity, R.string.photo_deleted, Toast.LENGTH_SHORT).show();
			// The removed path goes into changedPhotos, and paths and ids are removed at the same
			// currentIndex so the lists stay aligned.
			this.activity.changedPhotos.add(this.activity.photoPaths.remove(this.activity.currentIndex));
			this.activity.photoIds.remove(this.activity.currentIndex);
			// photoCreateAt is trimmed only when it is non-null and currentIndex falls inside it.
			if (activity.photoCreateAt != null && activity.photoCreateAt.size() > 0 && activity.currentIndex >= 0 && activity.currentIndex < activity.photoCreateAt.size()) {
				activity.photoCreateAt.remove(activity.currentIndex);
			}
			this.activity.reloadPhotos();
		}else{
			this.activity.handleRequestError(code, e,-1);
		}
	}
}
