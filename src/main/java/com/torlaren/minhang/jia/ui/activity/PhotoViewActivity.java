/*
 * Shows one photo full screen with pinch-zoom and drag, either a single image given by URL or
 * path, or a swipeable album from parallel lists of URLs, ids and creation dates passed in the
 * launching intent's extras. onCreate reads the extras and builds the toolbars, then loadBitmap
 * picks a decode strategy from mType, falling back to downloadImage when nothing local decodes,
 * and zoomImageViewInit hands the bitmap to the ZoomImageView. Album swipes move index and call
 * loadBitmap again, while countSaveBitmap and recycleBitmap keep a small soft-reference cache
 * around the current photo. Deletions and "set as icon/cover" choices are reported to the caller
 * through the activity result set in finish and onPhotoSet.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AlbumProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.system.ImageManager;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.util.FileUtil;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.ImageViewLongClickListener;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.torlaren.minhang.jia.views.ZoomImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoViewActivity extends BaseActivity  implements TitleActionBar.TitleActionBarListener {
	
	/**
	 * Error code thrown by the download task when the fetched file still fails to decode, so the
	 * completion callback can tell it apart from network failures.
	 */
	private static final int ERROR_FAILED_TO_DECODE = 120001;

	private String mImageUrl;

	private Bitmap mBitmap;
	
	private ZoomImageView mZoomImageView;
	
	/**
	 * Size variant requested from the image store and the download protocol, chosen per mType in
	 * loadBitmap.
	 */
	private ImageProtocol.Shrink mShrink;

	/**
	 * Display mode from the intent: 1 and 5 are the icon and cover album areas, 0 and 6 save as
	 * default images, 2 loads a local upload bitmap, 3 looks up a cached path, 4 shows the gender
	 * default icon; any other value finishes the activity.
	 */
	private int mType;
	
	private int userGender;
	
	private boolean canDownload = true;
	
	/**
	 * Shared by all instances; both local lookups and the download task read and write through
	 * this image store.
	 */
	private static ImageManager mImageManager = DownloadedImageManager.getInstance();
	
	private boolean needClick = false;       //touch down & up 之间是否只有一次点击事件

	/**
	 * photos, photoIds and photoCreateAt are parallel lists addressed by index, so every removal
	 * must hit all three at the same position.
	 */
	private List<String> photos;
	private List<String> photoIds;
	private List<String> photoCreateAt;
	//需要判断photos，是否只有一个item，才可以删除照片
	private boolean isFromAlbum = false;
	private TitleActionBar mTitleActionBar;
	private String owner;
	/**
	 * URLs removed from the album during this session; finish returns them to the caller.
	 */
	private ArrayList<String> deletedUrls = new ArrayList<String>();
	private int index = 0;
	
	//for image recycled
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * URLs whose cached bitmaps survive recycleBitmap, ordered so the newest entry sits at the end
	 * when moving forward and at the front when moving back.
	 */
	private List<String> reservedImageUrls = new ArrayList<String>();

	@Override
	public void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);

		setContentView(R.layout.photoview_activity);
		
		// The base class sets this when the layout failed to inflate; nothing else is touched in
		// that case.
		if (mInitViewFail)
			return;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mImageUrl = bundle.getString("com.torlaren.minhang.jia.String");
			mType = bundle.getInt("com.torlaren.minhang.jia.Type");
			userGender = bundle.getInt("com.torlaren.minhang.jia.flag", 0);
			photos = bundle.getStringArrayList("photos");
			photoIds = bundle.getStringArrayList("photoIds");
			photoCreateAt = bundle.getStringArrayList("photoCreateAt");
			owner = bundle.getString("com.torlaren.minhang.jia.medal_grid.student_id");
			index = bundle.getInt("index", 0);
			if (photos != null && photos.size() > 0) {
				isFromAlbum = true;
			}
			
		} else {
			finish();
			return;
		}
		// Needs either a single image or a non-empty album, otherwise there is nothing to show.
		if (mImageUrl == null && (photos == null || photos.size() == 0)) {
			finish();
			return;
		}
		
		mTitleActionBar = (TitleActionBar) findViewById(R.id.title_bar);
		// In album mode the starting image comes from photos at the intent's index, overriding any
		// single URL, and it seeds the reserved list so the first photo is kept when swiping
		// begins.
		if (isFromAlbum) {
			setTitleAndBottomTool();
			mImageUrl = photos.get(index);
			reservedImageUrls.add(mImageUrl);
		} else {
			mTitleActionBar.setVisibility(View.GONE);
			
			// Only the non-album local modes get the bottom delete button that removes the file
			// itself.
			if (mType == 2 || mType == 3) {
				setDeleteImageTools();
			}
		}
		loadBitmap(mImageUrl);
	}
	
	private void setDeleteImageTools() {
		LinearLayout l = (LinearLayout) findViewById(R.id.delete_layout);
		l.setVisibility(View.VISIBLE);
		Button b = (Button) findViewById(R.id.delete_photo);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				try {
					showDialogForDeletePhoto();
				} catch (Exception e) {

				}
			}
		});
	}

	private void setTitleAndBottomTool() {
		// Only icon (1) and cover (5) photos can be deleted; mode 3 leaves out the delete button.
		int leftId = (mType == 1 || mType == 5) ? 1 : 3;
		// Type 6 shows a home icon instead of the back title picture and drops the right delete
		// button.
		int rightId = R.drawable.delete_photo;
		if (mType == 6) {
			preTitlePicId = R.drawable.ic_homepage;
			leftId = 3;
			rightId = 0;
		}
		mTitleActionBar.setTitleActionBar(leftId, 
				preTitle, preTitlePicId, 
				curTitle, 0,
				null, rightId);
		mTitleActionBar.setTitleActionBarListener(this);
		updateTitleText();
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_tool);
		if (mType == 6) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			Button b = (Button) findViewById(R.id.set_photo);
			Profile profile = ProfileDao.getCurrent();
			String userId = profile.kidUserId;
			// The set-as-icon/cover button is shown only when the album owner is the current
			// profile or its linked kid user; otherwise it is hidden.
			if ((userId != null && userId.equals(owner)) 
					|| profile.id.equals(owner)) {
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						try {
							showDialogForSetPhoto();
						} catch (Exception e) {

						}
					}
				});
			} else {
				b.setVisibility(View.GONE);
			}
			
			b = (Button) findViewById(R.id.save_photo);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Saved file name is a type prefix plus the current photo's creation date,
					// e.g. "ICON_" followed by photoCreateAt at index; type 6 keeps just the
					// prefix.
					String name = "";
					if (mType == 5) {
						name = "COVER_";
					} else if (mType == 1) {
						name = "ICON_";
					} else if (mType == 0 || mType == 6) {
						name = "DEFAULT_";
					} else {
						throw new HztException(30000, "type is error");
					}
					if (mType != 6) {
						name += photoCreateAt.get(index);
					}
					new ImageViewLongClickListener(
							PhotoViewActivity.this, 2, mImageUrl, name)
							.onLongClick(arg0);
				}
			});
			
		}
		
	}
	
	private void showDialogForSetPhoto() {
		// Any type other than 1 gets the cover prompt here, though setPhoto itself accepts only 1
		// and 5.
		int id = (mType == 1) ? R.string.photo_view_set_as_icon : R.string.photo_view_set_as_cover;
		UiUtils.showDialog(this, this.getString(id), null,
				R.string.app_ok,new AppDialog.OnClickListener() {
					@Override
					public void onDialogClick(int nButtonId) {
						if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
							setPhoto();
						}
					}
		});
	}
	
	private void showDialogForDeletePhoto() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.photo_delete_confirm)
				.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes the local file at mImageUrl and reports RESULT_OK with an empty
						// intent; finish adds deleted URLs only if album deletions happened.
						FileUtil.fileDelete(mImageUrl);
						Intent data = new Intent();
						setResult(Activity.RESULT_OK, data);
						finish();
						dialog.dismiss();
					} 
				})
				.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}
	
	private void showDialogForDeleteAlbumPhoto() {
		UiUtils.showDialog(this, this.getString(R.string.photo_delete_from_album_confirm), null,
				R.string.app_ok,new AppDialog.OnClickListener() {
					@Override
					public void onDialogClick(int nButtonId) {
						if (nButtonId == DialogInterface.BUTTON_POSITIVE) {
							deletePhoto();
						}
					}
		});
	}
	
	private void deletePhoto() {
		final String mPhotoArea;
		if (mType == 1) {
			mPhotoArea = "icon";
		} else if (mType == 5) {
			mPhotoArea = "cover";
		} else {
			throw new HztException(30000, "bad type");
		}
		
		String xrep = null;
		// When viewing someone else's album the owner id is passed as xrep; for one's own album it
		// stays null.
		if (!AccountDao.getCurrentUserId().equals(owner)) {
			xrep = owner;
		}
		// The last remaining photo of an area cannot be removed, so no request is sent when the
		// list has one entry or fewer.
		if (photos.size() <= 1) {
			Toast.makeText(this, R.string.photo_cannot_delete_current, 0).show();
		} else {
			TaskUtil.executeProtocol(AlbumProtocol.deletePhotoProtocol(mPhotoArea, photoIds.get(index), xrep), new TaskUtil.ProtocolCompletion() {
				
				@Override
				public void onComplete(int code, HztException ex) {
					if (code == 0) {
						Toast.makeText(PhotoViewActivity.this, R.string.photo_deleted, 0).show();
						
						// Removing from all three lists at the same index keeps them aligned;
						// index is stepped back so showNextPhoto lands on the photo that followed
						// the removed one. With five photos and index 2 deleted, four remain,
						// index becomes 1 and showNextPhoto moves it to 2; deleting index 4 leaves
						// index 3, which wraps to 0.
						deletedUrls.add(photos.remove(index));
						photoIds.remove(index);
						photoCreateAt.remove(index);
						index -= 1;
						showNextPhoto();
					} else if (code == 400) {
						Toast.makeText(PhotoViewActivity.this, R.string.photo_cannot_delete_current, 0).show();
					} else {
						onException(code, ex, -1);
					}
				}
			});
		}
	}
	
	private void setPhoto() {
		final String mPhotoArea;
		final int strProcess;
		if (mType == 1) {
			mPhotoArea = "icon";
			strProcess = R.string.photo_setting_icon;
		} else if (mType == 5) {
			mPhotoArea = "cover";
			strProcess = R.string.photo_setting_cover;
		} else {
			throw new HztException(30000, "bad type");
		}
		String xrep = null;
		if (!AccountDao.getCurrentUserId().equals(owner)) {
			xrep = owner;
		}
		// With a single photo or the first photo selected no request is sent and the result is
		// returned straight away; otherwise the server is asked to use the chosen photo.
		if (photos.size() > 1 && index != 0) {
			TaskUtil.executeProtocol(AlbumProtocol.usePhotoProtocol(mPhotoArea, photoIds.get(index), xrep), new TaskUtil.ProtocolCompletion() {
				
				@Override
				public void onComplete(int code, HztException ex) {
					closeProgressLayer();
					if (code == 0) {
						
						// The result is delivered 500 ms after a successful response.
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								onPhotoSet();
							}
						}, 500L);
					} else {
						activityToast.show(R.string.photo_upload_failed, Toast.LENGTH_LONG);
					}
				}
			});
			// The progress layer is opened after the request is queued and closed first thing in
			// its completion callback.
			showProgressLayer(this.getString(strProcess));
		} else {
			onPhotoSet();
		}
	}
	
	private void onPhotoSet() {
		Intent data = new Intent();
		// Type 2 tells the caller a photo was set; finish replaces this result with the Type 1
		// deletion result when deletedUrls is non-empty.
		data.putExtra("com.torlaren.minhang.jia.Type", 2);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	private void updateTitleText() {
		if (mTitleActionBar != null) {

			// Shows a 1-based position, e.g. index 2 of 5 photos reads "3/5".
			mTitleActionBar.setMiddleText(String.valueOf(index + 1) +"/" + photos.size());
		}
	}
	
	@SuppressWarnings("deprecation")
	private void loadBitmap(String bitmapPath) {
		String path = bitmapPath;
		// Chooses the shrink size and whether a missing local image may be downloaded; types 2 and
		// 3 never download, and type 4 sets neither value because it uses a built-in icon.
		switch (mType) {
		case 1:
		case 5:
			mShrink = ImageProtocol.Shrink.ORIGINAL;
			canDownload = true;
			break;
			
		case 0:
		case 6:
			mShrink = ImageProtocol.Shrink.MEDIUM;
			canDownload = true;
			break;

		case 2:
			mShrink = ImageProtocol.Shrink.MEDIUM;
			canDownload = false;
			break;

		case 3:
			mShrink = ImageProtocol.Shrink.MEDIUM;
			canDownload = false;
			// Type 3 swaps the given path for the local file the image manager has for this URL
			// and size.
			path = mImageManager.getImagePathIfExist(mImageUrl, mShrink);
			break;
			
		case 4:
			break;

		default:
			
			finish();
			return;
		}
		// bitmapCache has the bitmap or not;
		if (isFromAlbum) {
			// An album photo already in the soft cache is shown directly; a cleared reference
			// falls through to a fresh decode.
			SoftReference<Bitmap> bf = bitmapCache.get(mImageUrl);
			if (bf != null) {
				mBitmap = bf.get();
				if (mBitmap != null) {
					zoomImageViewInit();
					return;
				}
				mBitmap = null;
			}	
		}
		
		try {
			if (mType == 2) {
				mBitmap = ImageUtil.getNonScaleUploadBitmap(path, getWindowManager().getDefaultDisplay().getWidth(), ImageUtil.ImageSizeType.MAX_SIZE);
			} else if (mType == 4) {
				mBitmap = ImageLoader.getDefaultIconBitmapForPhotoView(this, userGender);
			} else {
				mBitmap = ImageLoader.loadLocalImage(mImageManager, path, mShrink);
			}
			// A failed decode downloads the image only when allowed; otherwise the thrown
			// exception is caught below, which toasts the failure and closes the screen.
			if (mBitmap == null) {
				if (!canDownload) {
					throw new HztException(30000);
				}
				downloadImage();
				return ;
			}
			if (isFromAlbum) {
				// Cached under the requested path, which in album mode is always mImageUrl, the
				// key the lookup above uses.
				bitmapCache.put(bitmapPath, new SoftReference<Bitmap>(mBitmap));
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.photo_viewer_loading_failure, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		zoomImageViewInit();
	}
	
	
	@SuppressWarnings("deprecation")
	private void zoomImageViewInit() {
		int statusBarHeight = ViewUtils.getStatusBarHeight();
		int tbHeight = 0;
		if (isFromAlbum) {
			// In album mode the 44 dp title bar is subtracted along with the status bar, so the
			// zoom view gets only the visible area as its screen height.
			tbHeight = ViewUtils.dipToPx(this, 44.0F);// dp
		}
		mZoomImageView = (ZoomImageView) findViewById(R.id.photo_view);
		Display display = getWindowManager().getDefaultDisplay();
		mZoomImageView.setScreenSize(this,
				display.getWidth(), display.getHeight() - statusBarHeight - tbHeight, mBitmap);
		mZoomImageView.setOnTouchListener(new ViewOnTouchListener(0, 0));
		mZoomImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotoViewActivity.this.finish();
			}
		});
		
		// Long-press saving is enabled for the types that can be saved; outside album mode the
		// name stays null.
		if (mType == 0 || mType == 6 || mType == 1 || mType == 5 ) {
			String name = null;
			if (isFromAlbum && mType != 6) {
				if (mType == 5) {
					name = "COVER_";
				} else if (mType == 1) {
					name = "ICON_";
				} else if (mType == 0 || mType == 6) {
					name = "DEFAULT_";
				} else {
					throw new HztException(30000, "type is error");
				}
				if (isFromAlbum && mType != 6) {
					name += photoCreateAt.get(index);
				}
			}
			mZoomImageView.setOnLongClickListener(new ImageViewLongClickListener(this, 2, 
					mImageUrl, name));
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void finish() {
		// Whenever photos were deleted, the result carries the deleted URL list with Type 1,
		// overriding any result set earlier, so callers can drop them from their own lists.
		if (deletedUrls != null && deletedUrls.size() > 0) {
			Intent data = new Intent();
			data.putExtra("com.torlaren.minhang.jia.Object", deletedUrls);
			data.putExtra("com.torlaren.minhang.jia.Type", 1);
			setResult(Activity.RESULT_OK, data);
		}
		super.finish();
		
		// Must follow super.finish so the zoom-exit animation replaces the default transition.
		this.overridePendingTransition(0, R.anim.anim_photoview_zoom_exit);
	}
	
	@Override
	public void onDestroy() {
		// Frees the shown bitmap and drops cached references; bitmaps only reachable through the
		// cache are left to the garbage collector.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		if (bitmapCache != null) {
			bitmapCache.clear();
		}
		super.onDestroy();
	}
	
	private void downloadImage() {
		TaskUtil.TaskThread task = TaskUtil.executeProtocol(new AbstractTask() {
			
			@Override
			public void execute() throws Exception {
				
				//下载图片
				new ImageProtocol(DownloadedImageManager.getInstance(), mImageUrl,
						mShrink, null).execute();
				// Stops before decoding if the task was cancelled while downloading.
				checkCancel();
				
				mBitmap = ImageLoader.loadLocalImage(mImageManager, mImageUrl, mShrink);
				if (mBitmap == null) {
					throw new HztException(ERROR_FAILED_TO_DECODE);
				}
				if (isFromAlbum) {
					bitmapCache.put(mImageUrl, new SoftReference<Bitmap>(mBitmap));
				}
			}
		}, new TaskUtil.ProtocolCompletion() {
			
			@Override
			public void onComplete(int code, HztException ex) {
				closeProgressLayer();
				if (code == 0) {
					zoomImageViewInit();
				} else if (code == 50000) {
					String exists = mImageManager.getImagePathIfExist(mImageUrl, mShrink);
					if (exists != null) {
						if (FileUtil.fileExists(exists)) {
							FileUtil.fileDelete(exists);
						}
					}
					finish();
				} else if (code == ERROR_FAILED_TO_DECODE) {
					activityToast.show(R.string.photo_viewer_loading_failure, Toast.LENGTH_LONG);
					finish();
				} else {
					onException(code, ex, R.string.photo_viewer_loading_failure);
					finish();
				}
			}
		});
		// Registering the task with the activity lets the base class manage its lifetime.
		this.registerThread(task);

		showProgressLayer(this.getString(R.string.photo_view_loading));
	}

	private void showNextPhoto() {
		if (photos.size() == 0)
			return;
		// Moving forward wraps: from the last index it returns to 0.
		if (index >= photos.size() - 1) {
			index = 0;
		} else {
			++index;
		}
		mImageUrl = photos.get(index);
		// The reserved list is updated before loading so recycleBitmap, run after the new bitmap
		// is cached, keeps it and its neighbours.
		countSaveBitmap(1);
		loadBitmap(mImageUrl);
		
		recycleBitmap(reservedImageUrls);
		updateTitleText();
	}
	
	private void showPrePhoto() {
		if (photos.size() == 0)
			return;
		if (index == 0) {
			index = photos.size() - 1;
		} else {
			--index;
		}
		mImageUrl = photos.get(index);
		countSaveBitmap(2);
		loadBitmap(mImageUrl);

		recycleBitmap(reservedImageUrls);
		updateTitleText();
	}
	
	/**
	 * Updates the URLs whose bitmaps stay cached; at most three are kept.
	 * @param type 1 when moving to the next photo, 2 when moving to the previous one
	 */
	private void countSaveBitmap(int type) {
		// With five photos, reserved [A] and forward swipes to B, C and D, the list becomes [A,B],
		// then [A,B,C], then [B,C,D] as the oldest entry is dropped; a URL already at the
		// insertion end is not added again.
		int size = photos.size();
		if (type == 1) {
			if (size != 1) {
				if (size == 2) {
					// With exactly two photos both are reserved once the list holds two entries,
					// so nothing is ever evicted.
					if (reservedImageUrls.size() != 2) {
						reservedImageUrls.add(reservedImageUrls.size(), mImageUrl);
					}
				} else {
					if (!mImageUrl.equals(reservedImageUrls.get(reservedImageUrls.size() - 1))) {
						if (reservedImageUrls.size() >= 3) {
							reservedImageUrls.remove(0);
						}
						reservedImageUrls.add(reservedImageUrls.size(), mImageUrl);
					}
				}
			}
		} else if (type == 2) {
			if (size != 1) {
				if (size == 2) {
					if (reservedImageUrls.size() != 2) {
						reservedImageUrls.add(0, mImageUrl);
					}
				} else {
					if (!mImageUrl.equals(reservedImageUrls.get(0))) {
						if (reservedImageUrls.size() >= 3) {
							reservedImageUrls.remove(reservedImageUrls.size() - 1);
						}
						reservedImageUrls.add(0, mImageUrl);
					}
				}
			}
		}
	}
	
	private void recycleBitmap(List<String> reservedImageUrls) {
		if (bitmapCache != null
				&& reservedImageUrls != null
				&& !bitmapCache.isEmpty()) {
			Object[] fullNameKey = null;
			try {
				// Keys are copied to an array first so entries can be removed while looping
				// without disturbing the map's iteration.
				fullNameKey = bitmapCache.keySet().toArray();
			} catch (NoSuchElementException e) {
				fullNameKey = null;
			}
			if (fullNameKey != null && fullNameKey.length > 0) {
				for (int i = 0; i < fullNameKey.length; i++) {
					boolean save = false;
					for (String full : reservedImageUrls) {
						if (fullNameKey[i].equals(full)) {
							save = true;
							break;
						}
					}
					// Entries not in the reserved list lose their soft reference; their bitmaps
					// are not recycled here.
					if (!save && bitmapCache.containsKey(fullNameKey[i])) {
						bitmapCache.remove(fullNameKey[i]);
					}
				}
			}
		}
	}

	/**
	 * Turns raw touches into drag, pinch zoom, album swipes or a plain tap, and feeds them to
	 * mZoomImageView; needClick is shared with the activity and marks a gesture that is still a
	 * simple tap.
	 */
	public class ViewOnTouchListener implements View.OnTouchListener {
		private final int NONE = 0;
		private final int DRAG = 1;
		private final int ZOOM = 2;
		int mode = NONE;
		int mStartX = 0;
		int mStartY = 0;
		private int upCount = 0;

		public ViewOnTouchListener(int screenWidth, int screenHeight) {
			upCount = 0;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Returning false while needClick is set lets the view's own handling see the event,
			// so its click listener (which finishes the activity) and long-click listener still
			// work.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mode = DRAG;
				mStartX = (int) event.getX();
				mStartY = (int) event.getY();
				
				mZoomImageView.init(event);
				
				needClick = true;

				break;
			case MotionEvent.ACTION_POINTER_2_DOWN:
				mode = ZOOM;
				needClick = false;
				mZoomImageView.getOldDist(event);
				break;
			case MotionEvent.ACTION_UP:
				//change to next page
				if (mode == DRAG && isFromAlbum) {
					if (photos != null && photos.size() > 1) {
						// A horizontal drag of at least 150 px shows a photo when lifted:
						// rightward for the previous one, leftward for the next.
						int moveSize = (int) event.getX() - mStartX;
						if (moveSize >= 150) {
							showPrePhoto();
						} else if (moveSize <= -150) {
							showNextPhoto();
						}
					}
				}
				upCount++;
				mStartX = 0;
				mStartY = 0;
				// A tap ends here with false so the view turns it into a click.
				if (needClick) {
					needClick = false;
					return false;
				}
				// In zoom mode the view is updated and reset only once upCount exceeds 1; earlier
				// ups update it with mode still ZOOM.
				if (mode == ZOOM) {
					if (upCount > 1) {	// 缩放开始时 up = 2;
						mZoomImageView.update(mode);
						mode = NONE;
						upCount = 0;
						break;
					}
				} else if (mode == DRAG) {
					upCount = 0;
				}
				
			    mZoomImageView.update(mode);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					// Movement under 6 px in both axes is treated as jitter so taps and long
					// presses survive; beyond that the long press is cancelled and the image
					// drags.
					if (Math.abs(x - mStartX) >= 6 || Math.abs(y - mStartY) >= 6) {
						mZoomImageView.cancelLongPress();
						mZoomImageView.drag(event);
						needClick = false;
					}
				} else if (mode == ZOOM) {
					mZoomImageView.cancelLongPress();
					mZoomImageView.zoom(event);
					needClick = false;
				}
				break;
			default:
				break;
			}
			if (needClick)
				return false;
			return true;
		}

	}
	
	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton id) {
		switch (id) {
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			showDialogForDeleteAlbumPhoto();
			break;
		default:
			break;
		}
	}
}
