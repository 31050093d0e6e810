/*
 * Full-screen pager that shows a user's icon or cover photos and lets the viewer page through
 * them, save the focused one, make it the current icon or cover, or delete it. The launch extras
 * supply a start index and parallel lists of photo URLs, ids and creation stamps, all read at
 * mFocusIndex, which the page listener keeps in step with the pager and with mImageUrl. The type
 * code in mType decides the title bar layout, whether the bottom tool bar appears, the server
 * action name and the saved file's prefix. Deletions go through AlbumProtocol, shrink the lists in
 * place and rebuild the pager, and the removed URLs go back to the caller as the result when the
 * activity finishes.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AlbumProtocol;
import com.torlaren.minhang.jia.protocol.UserProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.ui.widget.galleryWidget.FilePagerAdapter;
import com.torlaren.minhang.jia.ui.widget.galleryWidget.GalleryCache;
import com.torlaren.minhang.jia.ui.widget.galleryWidget.GalleryViewPager;
import com.torlaren.minhang.jia.util.StringUtil;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.views.ImageViewLongClickListener;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * GalleryCoverIconActivity
 * 显示相册
 */
public class GalleryCoverIconActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
    /**
     * URL of the photo in focus; reset on every page change and after a delete, and compared with
     * the owner's icon or cover to decide whether deletion is allowed.
     */
    private String mImageUrl;
    /**
     * Mode code from the extras: 1 works on the icon, 5 on the cover, 6 hides the bottom bar, and
     * 0 is accepted only by the save path; setPhoto and saveOriginalImage throw HztException on
     * codes they do not handle.
     */
    private int mType;

    private TitleActionBar mTitleActionBar;
    private Button mDeletePhoto;

    private GalleryViewPager mViewPager;
    /**
     * These three lists run in parallel and are all indexed by mFocusIndex, so a delete must
     * remove the same index from each.
     */
    private List<String> mPhotoUrls;
    private List<String> mPhotoIds;
    private List<String> mPhotoCreateAts;

    FilePagerAdapter mPagerAdapter;
    private int mFocusIndex = 0;

    /**
     * Id of the album owner; mUser is that owner's cached record, reloaded by
     * setDeleteButtonEnable.
     */
    private String mOwnerId;
    private User mUser;

    /**
     * URLs removed on the server during this visit; finish returns them to the caller.
     */
    private ArrayList<String> mDeletedUrls = new ArrayList<String>();

    @Override
    public void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.gallery_cover_icon_activity);

        if (!mInitViewFail) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mImageUrl = extras.getString("com.torlaren.minhang.jia.String");
                mType = extras.getInt("com.torlaren.minhang.jia.Type");
                mPhotoUrls = extras.getStringArrayList("photos");
                mPhotoIds = extras.getStringArrayList("photoIds");
                mPhotoCreateAts = extras.getStringArrayList("photoCreateAt");
                mOwnerId = extras.getString("com.torlaren.minhang.jia.medal_grid.student_id");
                mFocusIndex = extras.getInt("index", 0); // 第一次进入图片详情时，点中的图片
            }

            // With no single URL and no list there is nothing to show, so the activity closes at
            // once.
            if (mImageUrl == null && (mPhotoUrls == null || mPhotoUrls.size() == 0)) {
                finish();
            } else {
                setTitleAndBottomTool();

                mPagerAdapter = new FilePagerAdapter(this, mPhotoUrls);
                // The action callback returns true and the click callback is empty, so tapping a
                // page does nothing here.
                mPagerAdapter.setOnImageViewAction(new FilePagerAdapter.onImageViewAction() {

                    @Override
                    public boolean onAction(View v) {
                    	return true;
                    }

                    @Override
                    public void onClickAction(View v) {
					}
                });
                
                mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
                // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
                mViewPager.setOffscreenPageLimit(0);
                mViewPager.setAdapter(mPagerAdapter);
                // The listener is attached after this call, so no page-selected callback fires for
                // the start page; the title was already set in setTitleAndBottomTool.
                mViewPager.setCurrentItem(mFocusIndex);
                mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        mFocusIndex = position;
                        // Keeps mImageUrl on the visible photo, because the delete check and the
                        // save button both read it.
                        mImageUrl = mPhotoUrls.get(mFocusIndex);
                        setDeleteButtonEnable();
                        updateTitleText();
                    }
                });
            }
        }
    }

    /**
     * Enables the delete button only when canDeleteImage allows it; if the owner is not cached
     * yet, it fetches the owner first and applies the check in the completion callback.
     */
    private void setDeleteButtonEnable() {
    	// the delete button only exists when the bottom tool bar is shown
    	if (mDeletePhoto == null) {
    		return;
    	}
    	mUser = UserDao.getUserByID(mOwnerId);
    	if (mUser == null) {
    		// With no owner id there is nothing to fetch, so the button keeps its current state.
    		if (mOwnerId != null) {
        		TaskUtil.executeProtocol(new AbstractTask() {
        			@Override
        			public void execute() throws Exception {
        				Set<String> users = new HashSet<String>();
        				users.add(mOwnerId);
        				UserProtocol.fetchUsers(users, true);
        			}
        		}, new TaskUtil.ProtocolCompletion() {
        			@Override
        			public void onComplete(int retcode, HztException exp) {
        				mUser = UserDao.getUserByID(mOwnerId);
        				mDeletePhoto.setClickable(canDeleteImage());
        				mDeletePhoto.setEnabled(canDeleteImage());
        			}
        		});
    		}
    	} else {
			mDeletePhoto.setClickable(canDeleteImage());
			mDeletePhoto.setEnabled(canDeleteImage());
    	}
	}

	/**
	 * The owner's current photo cannot be deleted: with mType 1, mUser.icon "a" and mImageUrl "a",
	 * the first clause is false, so the result is false; the same applies to the cover for mType
	 * 5. Type 6 always returns true, and with no cached user every other type returns false.
	 */
	private boolean canDeleteImage() {
    	boolean canDeleteImage = false;
		if (mType == 6) {
			canDeleteImage = true;
		} else if (mUser != null) {
    		if ((mType != 1 || mUser.icon == null || !mUser.icon.equals(mImageUrl))
        			&& (mType != 5 || mUser.cover == null || !mUser.cover.equals(mImageUrl))) {
        		canDeleteImage = true;
        	}
    	}
		
		return canDeleteImage;
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmaps held by the shared gallery cache are released here, since pages may keep them
        // past the pager's life.
        GalleryCache.getInstance().releaseBitmap();
    }

    @Override
    public void finish() {
        // Any deletions are reported with Type 1; this result replaces the Type 2 result that
        // onPhotoSet sets just before it calls finish.
        if (mDeletedUrls != null && mDeletedUrls.size() > 0) {
            Intent resIntent = new Intent();
            resIntent.putExtra("com.torlaren.minhang.jia.Object", mDeletedUrls);
            resIntent.putExtra("com.torlaren.minhang.jia.Type", 1);
            setResult(RESULT_OK, resIntent);
        }

        super.finish();
        overridePendingTransition(0, R.anim.anim_photoview_zoom_exit);
    }

    /**
     * 保存原始图片到本地文件
     *
     * @param imageUrl
     */
    private void saveOriginalImage(View v, String imageUrl) {
        if (imageUrl != null) {
            String pictureName;
            // The file name begins with a prefix for icon or cover, or with the file id taken from
            // the URL for type 0; any other type throws.
            if (mType == 5) {
                pictureName = "COVER_";
            } else if (mType == 1) {
                pictureName = "ICON_";
            } else if (mType == 0) {
                pictureName = StringUtil.getFileIDFromUrl(imageUrl);
            } else {
                throw new HztException(30000, "type is error");
            }
            if (mPhotoCreateAts != null) {
                // The creation stamp of the focused photo is appended when stamps were passed in.
                pictureName += mPhotoCreateAts.get(mFocusIndex);
            }
            // The long-click helper is started directly with mode 2 to save the focused URL under
            // the built name.
            new ImageViewLongClickListener(this, 2, mImageUrl, pictureName).onLongClick(v);
        }
    }

    /**
     * 设置标题栏和底部工具栏
     */
    private void setTitleAndBottomTool() {
        // Type 6 uses title bar style 3 with the home icon; every other type uses style 1.
        int titleBarType = 1;
        if (mType == 6) {
            preTitlePicId = R.drawable.ic_homepage;
            titleBarType = 3;
        }

        mTitleActionBar = (TitleActionBar) findViewById(R.id.title_bar);
        // The right-hand title button "使用" opens the set-as-icon-or-cover dialog through
        // onActionButtonClicked.
        mTitleActionBar.setTitleActionBar(titleBarType, preTitle, preTitlePicId, curTitle, 0, "使用", -1);
        mTitleActionBar.setTitleActionBarListener(this);
        updateTitleText();

        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_tool);
        // In type 6 the bottom bar is hidden and mDeletePhoto stays null, which turns
        // setDeleteButtonEnable into a no-op.
        if (mType == 6) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            mDeletePhoto = (Button) findViewById(R.id.set_photo);
            Profile profile = ProfileDao.getCurrent();
            // Deletion is offered only when the current profile or its kidUserId owns the album;
            // otherwise the button is hidden.
            if (profile.id.equals(mOwnerId) || (profile.kidUserId != null && profile.kidUserId.equals(mOwnerId))) {
            	mDeletePhoto.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			try {
            				showDialogForDeleteAlbumPhoto();
            			} catch (Exception e) {
            				// nothing
            			}
            		}
            	});
            } else {
            	mDeletePhoto.setVisibility(View.GONE);
            }


            Button savePhoto = (Button) findViewById(R.id.save_photo);
            savePhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveOriginalImage(v, mImageUrl);
                }
            });
        }
    	// Runs after the button is found, so the first enable check uses the start photo.
    	setDeleteButtonEnable();
    }

    private void updateTitleText() {
        if (mTitleActionBar != null) {
            // Shows a 1-based position: focus index 2 of 7 photos reads "3/7"; with no list the
            // total is 1.
            mTitleActionBar.setMiddleText(String.valueOf(mFocusIndex + 1) + "/" + (mPhotoUrls == null ? 1 : mPhotoUrls.size()));
        }
    }

    /**
     * 显示对话框确认设为头像或封面
     */
    private void showDialogForSetPhoto() {
        int resId = R.string.photo_view_set_as_icon;
        if (mType == 1) {
            resId = R.string.photo_view_set_as_icon;
        } else {
            resId = R.string.photo_view_set_as_cover;
        }

        UiUtils.showDialog(this, "提示", getString(resId),
                R.string.app_ok, R.string.app_cancel, new AppDialog.OnClickListener() {
            @Override
            public void onDialogClick(int nButtonId) {
                // -1 is the button id this code treats as the confirm choice; any other id
                // dismisses without acting.
                if (nButtonId == -1) {
                    setPhoto();
                }
            }
        });
    }

    /**
     * 显示对话框进行删除圈子图片
     */
    private void showDialogForDeleteAlbumPhoto() {
        UiUtils.showDialog(this, getString(R.string.photo_delete_from_album_confirm), getString(R.string.photo_delete_from_album_confirm),
                R.string.app_ok, R.string.app_cancel, new AppDialog.OnClickListener() {
            @Override
            public void onDialogClick(int nButtonId) {
                if (nButtonId == -1) {
                    deletePhoto();
                }
            }
        });
    }

    private void setPhoto() {
        String action;
        int processId;
        if (mType == 1) {
            action = "icon";
            processId = R.string.photo_setting_icon;
            
        } else if (mType == 5) {
            action = "cover";
            processId = R.string.photo_setting_cover;
            
        } else {
            throw new HztException(30000, "bad type");
        }

        String xrep = null;
        // When the viewer is not the owner, the owner id is sent as xrep so the request acts on
        // the owner's album.
        if(!AccountDao.getCurrentUserId().equals(mOwnerId)) {
            xrep = mOwnerId;
        }
        
        // For a single photo or the first one, no request is sent and the result is returned at
        // once.
        if (mPhotoUrls.size() > 1 && mFocusIndex != 0 ) {
	        TaskUtil.executeProtocol(AlbumProtocol.usePhotoProtocol(action, mPhotoIds.get(mFocusIndex), xrep), new TaskUtil.ProtocolCompletion() {
	            @Override
	            public void onComplete(int retcode, HztException exception) {
	                closeProgressLayer();
	                if (retcode == 0) {
	                    // On success, onPhotoSet runs after a 500 ms delay on the Timer's own
	                    // thread.
	                    new Timer().schedule(new TimerTask() {

	                        @Override
	                        public void run() {
	                            onPhotoSet();
	                        }
	                    }, 500);
	                } else {
	                    activityToast.show(R.string.photo_upload_failed, 1);
	                }
	            }
	        });
	        // The progress layer is shown after the request is queued and closed in its completion
	        // callback.
	        showProgressLayer(getString(processId));
        } else {
        	onPhotoSet();
        }
    }

    private void onPhotoSet() {
        Intent resIntent = new Intent();
        // Type 2 tells the caller that a photo was set as icon or cover.
        resIntent.putExtra("com.torlaren.minhang.jia.Type", 2);
        setResult(RESULT_OK, resIntent);
        finish();
    }

    private void deletePhoto() {
        String action;
        if (mType == 1) {
            action = "icon";
        } else if (mType == 5) {
            action = "cover";
        } else {
            // Only icon and cover photos can be deleted; other types return without feedback.
            return;
        }

        String xrep = null;
        if (!AccountDao.getCurrentUserId().equals(mOwnerId)) {
        	xrep = mOwnerId;
        }

        // The last remaining photo is never sent for deletion.
        if (mPhotoUrls.size() <= 1 ) {
        	Toast.makeText(this, R.string.photo_cannot_delete_current, Toast.LENGTH_SHORT).show();
        	return;
        }
        
        TaskUtil.executeProtocol(AlbumProtocol.deletePhotoProtocol(action, mPhotoIds.get(mFocusIndex), xrep), new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int retcode, HztException exception) {
				if (retcode == 0) {
					Toast.makeText(GalleryCoverIconActivity.this, R.string.photo_deleted, Toast.LENGTH_SHORT).show();
					// The same index is removed from all three lists so they stay aligned;
					// creation stamps are removed only when that index exists in their list.
					mDeletedUrls.add(mPhotoUrls.remove(mFocusIndex));
					mPhotoIds.remove(mFocusIndex);
					if (mPhotoCreateAts != null && mPhotoCreateAts.size() > 0
							&& mFocusIndex >= 0 && mFocusIndex < mPhotoCreateAts.size()) {
						mPhotoCreateAts.remove(mFocusIndex);
					}
					updateDeleteIconOrCoverUI();
				} else if (retcode == 400) {
					Toast.makeText(GalleryCoverIconActivity.this, R.string.photo_cannot_delete_current, Toast.LENGTH_SHORT).show();
				} else {
					onException(retcode, exception, -1);
				}
			}
		});
    }

    private void updateDeleteIconOrCoverUI() {
        int index = mViewPager.getCurrentItem();
        // The adapter is detached and attached again so the pager rebuilds its pages from the
        // shortened list.
        mViewPager.setAdapter(null);
        mPagerAdapter.reloadData(mPhotoUrls);
        mViewPager.setAdapter(mPagerAdapter);
        // Focus moves back one place: deleting index 3 of 5 leaves 4 photos with focus 2, and
        // deleting index 0 keeps focus 0, which is now the photo that followed it.
        mFocusIndex = index > 0 ? index-1 : 0;
        mViewPager.setCurrentItem(mFocusIndex);
        mImageUrl = mPhotoUrls.get(mFocusIndex);
        setDeleteButtonEnable();
        updateTitleText();
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        // Left goes back, right asks to set the photo as icon or cover, and other buttons are
        // ignored.
        switch (clicked) {
        case LEFT:
            onBackPressed();
            break;
        case RIGHT:
        	showDialogForSetPhoto();
            break;
        default:
            break;
        }
    }
}
