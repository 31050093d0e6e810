/*
 * Shows photos in a grid, either for one album passed in the intent or for a default collection of
 * type 1 or type 0, and lets the user upload new ones. Photos arrive through PhotoRequest in pages
 * of 32. onCreate loads the first page, loadMore asks for the page ending at the last shown
 * photo's time, and reloads start from the first photo's time. The right title button opens
 * ImageChooseActivity with request code 20; its result either reloads the grid or starts an
 * ImageUploadRequest through uploadPhotos.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.ImageUploadRequest;
import com.torlaren.minhang.codes.request.PhotoRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.PhotoAdapter;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Album;
import com.torlaren.minhang.database.entity.Photo;
import com.torlaren.minhang.database.entity.Profile;

import java.util.ArrayList;
import java.util.Calendar;

public class PhotoGridActivity extends BaseActivity implements AlignChangeListener {
	private TitleActionBar titleBar;
	private GridView gridView;
	
	Album album;
	/**
	 * The collection kind: only 0 and 1 are handled by the chooser and upload paths, and when an
	 * album is given its album.type overrides this value.
	 */
	int type;
	PhotoAdapter photoAdapter;
	TextView emptyView;
	
	private String defaultCover;
	
	private String studentId;

	int pageIndex;
	boolean canLoadMore = true;
	/**
	 * Guards the check-and-set of loading in loadMore, so two callers cannot both start a page
	 * request.
	 */
	private Object loadLock = new Object();
	boolean loading= false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_grid);
		if (setContentFailed) {
			return;
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			album = (Album) extras
					.getSerializable("com.torlaren.minhang.jia.Object");
			type = extras.getInt("com.torlaren.minhang.jia.Type", -1);
			
			studentId = extras.getString("com.torlaren.minhang.jia.medal_grid.student_id");
		}

		// Without an album, the type must be 0 or 1; anything else, including the default of -1,
		// closes the screen.
		if (album == null && type != 1 && type != 0) {
			finish();
			return;
		}
		
		if(album != null)
		{
			studentId = album.owner;
			cameraTitle = album.name + "("+album.count+")";
			type = album.type;
		}
		else
		{
			if( type == 1 )
			{
				cameraTitle = getString(R.string.school);
				defaultCover = "cover";
			}
			else if( type == 0 )
			{
				cameraTitle = getString(R.string.my_kid);
				defaultCover = "icon";
			}
		}
		int dataType = 3;
		
		Profile profile = ProfileDao.getProfile();
		
		if( profile == null)
		{
			finish();
			return;
		}
		
		// The first configure argument becomes 1 only for a type 0 or 1 collection when no album
		// was given, when the album belongs to the signed-in profile or its child, or when
		// studentId is that child; otherwise it stays 3.
		if((album == null || album.owner.equals(profile.id) || album.owner.equals(profile.kidUserId)
				|| studentId.equals(profile.kidUserId))
				&& (type == 1 || type == 0))
		{
			dataType = 1;
		}
		
		// A back label longer than four characters, for example one of nine, is replaced with the
		// cancel label, as is a missing label that has no picture.
		if((title == null && titlePicId <= 0) || (title != null && title.length() > 4)) {
			title = getString(R.string.cancel_label);
		}

		titleBar = (TitleActionBar) findViewById(R.id.title_bar);
		titleBar.configure(dataType,
				title, titlePicId, cameraTitle, 0, getString(R.string.image_choose_upload_label), 0);
		titleBar.setTitleActionBarListener(this);

		emptyView = (TextView) findViewById(R.id.photo_grid_empty_view);
		gridView = (GridView) findViewById(R.id.photo_grid_grid_view);

		gridView.setOnItemClickListener(new PhotoItemClickListener(this));
		
		canLoadMore = true;
		
		// canLoadMore is reset before the adapter exists, so the first page can be followed by
		// more.
		photoAdapter = new PhotoAdapter(type, studentId);
		gridView.setAdapter(photoAdapter);

		gridView.setOnScrollListener(new PhotoScrollListener(this));

		// 第一次加载
		loadPhotos(null, null, 32);
	}

	
	void loadPhotos(Calendar from, Calendar to, int pageSize) {
		PhotoRequest request = null;

		// An album is loaded by its id; otherwise the default collection is queried by
		// defaultCover, with an owner passed only when studentId is the profile's child.
		if (album != null) {
			request = PhotoRequest.forAlbums(album.id, from, to,
					pageSize);
		} else {
			
			Profile profile = ProfileDao.getProfile();
			String owner = null;
			if( profile != null && profile.kidUserId != null && profile.kidUserId.equals(studentId))
			{
				owner = studentId;
			}
			request = PhotoRequest.forPhotos(defaultCover,
					from, to, pageSize, owner);
		}

		TaskUtils.start(request, new PhotoLoadCallback(PhotoGridActivity.this, request, from, to));
		showLoading(getString(R.string.photo_wait_for_load));
	}

	final void updateTitle() {
		// Requires album to be non-null; the count comes from the adapter, so 12 loaded photos in
		// an album named Trip give "Trip(12)".
		cameraTitle = album.name + "("+photoAdapter.getCount()+")";
		titleBar.setMiddleText(cameraTitle);
	}
	
	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK with the current type, never RESULT_CANCELED.
		Intent intent = new Intent();
		intent.putExtra("com.torlaren.minhang.jia.Type", type);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onAlignChanged(Alignment alignment) {
		switch (alignment) {
		case RIGHT:
			Intent intent = new Intent(PhotoGridActivity.this, ImageChooseActivity.class);
		
			// The chooser receives the opposite type value: photo type 1 sends 0, and type 0 sends
			// 1 plus the camera device flag. Any other type leaves the switch without opening the
			// chooser.
			if(type == 1) {
				intent.putExtra("com.torlaren.minhang.jia.Type", 0);
			}
			else if( type == 0) {
				intent.putExtra("com.torlaren.minhang.jia.Type", 1);
				intent.putExtra("com.torlaren.minhang.imagechoose.camera.device.flag", 1);
			}
			else {
				break;
			}
			
			Profile profile = ProfileDao.getProfile();
	 		if( profile != null && studentId != null && studentId.equals(profile.kidUserId))   // 只有自己孩子的相册才带上学生id
			{
				intent.putExtra("com.torlaren.minhang.jia.String", studentId);
			}
	 		intent.putExtra("com.torlaren.minhang.jia.flag", true);
			startActivityForResultWithTitleOrPic(intent, 20, cameraTitle, pendingPicId);
			break;
		case LEFT:
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			// Result type 1 removes the photos whose urls are listed; type 2 fetches from the
			// first photo's time onward, and does nothing when the grid is empty.
			case 10:
				if(data != null) {
					int result = data.getIntExtra("com.torlaren.minhang.jia.Type", 0);
					if(result == 1) {
						ArrayList<String> delIds = data.getStringArrayListExtra("com.torlaren.minhang.jia.Object");
						photoAdapter.removePhotosByUrl(delIds);
						photoAdapter.notifyDataSetChanged();
					} else if(result == 2) {
						if(photoAdapter.getCount() > 0) {
							Photo photo = (Photo)photoAdapter.getItem(0);
							loadPhotos(photo.lastModified, null, 32);
						}
					}
				}
				break;
			case 20:
				if( data != null) {
					String path = data.getStringExtra("com.torlaren.minhang.jia.String");
					// This local type is the result's, not the field. A value of 10 reloads the
					// grid, from the first photo's time or from scratch when it is empty; any
					// other value uploads the returned path.
					int type = data.getIntExtra("com.torlaren.minhang.jia.Type",-1);
					if( type == 10) {
						if(photoAdapter.getCount() > 0) {
							Photo photo = (Photo)photoAdapter.getItem(0);
							loadPhotos(photo.lastModified, null, 32);
						} else {
							loadPhotos(null, null, 32);
						}
					}
					else {
						uploadPhotos(path);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * 上传照片
	 * @param path
	 */
	private void uploadPhotos(String path) {
		int msgId;
		int uploadType;
		// The upload type is the reverse of the grid type, as with the chooser: grid type 1
		// uploads as 0 and grid type 0 as 1; other types upload nothing.
		if(type == 1) {
			msgId = R.string.photo_school_upload_wait;
			uploadType = 0;
		}
		else if(type == 0) {
			msgId = R.string.photo_kid_upload_wait;
			uploadType = 1;
		}
		else {
			return;
		}
		
		Profile profile = ProfileDao.getProfile();
		
		TaskThread taskThread;
		// When studentId equals the signed-in profile's own id, the request is built without it;
		// otherwise the student id is sent along.
		if (profile != null && profile.id.equals(studentId))
		{
			taskThread = TaskUtils.start(new ImageUploadRequest(uploadType, path), new PhotoRefreshCallback(this));
		}
		else
		{
			taskThread = TaskUtils.start(new ImageUploadRequest(uploadType, studentId, path), new PhotoRefreshCallback(this));
		}
		
		showLoading(getString(msgId, taskThread));
		trackThread(taskThread);
	}
	
	public void loadMore() {
		
		// A request is made only when no load is flagged, more pages are allowed and the grid is
		// not empty; the next page ends at the last photo's lastModified.
		synchronized (loadLock) 
		{
			if(!loading)
			{
				if (canLoadMore && photoAdapter.getCount() > 0)
				{
					Photo photo = (Photo) photoAdapter.getItem(photoAdapter.getCount() - 1);
					if (photo != null)
					{
						loadPhotos(null, photo.lastModified, 32);
						// loading is set only after a request has been started, so a null last
						// item leaves the next call free to try again.
						loading = true;
					}
				}
			}
		}
	}
}
