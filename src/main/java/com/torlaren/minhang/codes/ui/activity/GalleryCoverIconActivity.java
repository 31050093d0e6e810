/*
 * Shows a user's photos full screen in a pager and lets the photo owner use the shown photo as
 * avatar or cover, or delete it, depending on a numeric type from the intent. onCreate reads
 * parallel lists of paths, ids and creation times plus the target id, student id, start index and
 * type, closes when there is nothing to show, then sets up the title bar and bottom buttons before
 * the pager. updateActionButton and isActionEnabled enable the action button by comparing targetId
 * with the stored user's icon or cover, loading the user first when missing. Results go back
 * through finish, with type 1 and the changed photos, or through returnSelectedResult with type 2.
 * Listener, task and callback classes each receive this activity.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.galleryWidget.BitmapCache;
import com.torlaren.minhang.Tool.CTMViews.galleryWidget.FilePagerAdapter;
import com.torlaren.minhang.Tool.CTMViews.galleryWidget.GalleryViewPager;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.StringUtils;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.listener.MediaLongClickListener;
import com.torlaren.minhang.codes.request.PhotoRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;

import java.util.ArrayList;
import java.util.List;

public class GalleryCoverIconActivity extends BaseActivity implements AlignChangeListener
{
    private GalleryViewPager viewPager;
    FilePagerAdapter pagerAdapter;
    /**
     * targetId is the photo id compared with the user's icon or cover; studentId names the user
     * whose photos these are and whose profile decides who may act.
     */
    String targetId, studentId;
    /**
     * Type 1 maps to icon and 5 to cover in requests, 6 hides the bottom button row, and 0 is
     * accepted only when building a long-click file name.
     */
    private int type;
    /**
     * photoPaths, photoIds and photoCreateAt are read at the same currentIndex, so the id and time
     * lists must be at least as long as the path list.
     */
    List photoPaths;
    List photoIds;
    List photoCreateAt;
    /**
     * Starts from the index extra and is reset by reloadPhotos after a removal.
     */
    int currentIndex = 0;
    /**
     * Sent back to the caller from finish only when it holds at least one entry.
     */
    ArrayList changedPhotos = new ArrayList();
    private TitleActionBar titleBar;
    /**
     * Stays null for type 6, where the button row is hidden, which is why updateActionButton
     * checks it.
     */
    Button actionButton;
    User user;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_cover_image);

        if (!setContentFailed)
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                targetId = bundle.getString("com.torlaren.minhang.jia.String");
                type = bundle.getInt("com.torlaren.minhang.jia.Type");
                photoPaths = bundle.getStringArrayList("photos");
                photoIds = bundle.getStringArrayList("photoIds");
                photoCreateAt = bundle.getStringArrayList("photoCreateAt");
                studentId = bundle.getString("com.torlaren.minhang.jia.medal_grid.student_id");
                currentIndex = bundle.getInt("index", 0);
            }
            // Closes when there is no photo list, or when there is neither a target id nor any
            // photo.
            if (photoPaths == null || (targetId == null && photoPaths.size() == 0))
            {
                finish();
                return;
            }

            // Runs before the pager is created; it reads photoPaths.size() for the page title and
            // calls updateActionButton.
            setupTitleAndButtons();

            pagerAdapter = new FilePagerAdapter(this, photoPaths);
            pagerAdapter.setGestureListener(new GalleryCoverIconGestureListener(this));
            viewPager = (GalleryViewPager) findViewById(R.id.gallery_pager);
            viewPager.setOffscreenPageLimit(0);
            viewPager.setAdapter(pagerAdapter);
            // The start page is set before the page listener is attached, so opening at
            // currentIndex does not fire a page change.
            viewPager.setCurrentItem(currentIndex);
            viewPager.setOnPageChangeListener(new GalleryCoverIconPageListener(this));
        }
    }

    final void updateActionButton()
    {

        // Re-read on every call so isActionEnabled sees the user's latest icon and cover.
        user = UserRepository.getUser(studentId);

        // With no stored user and a known student id, a load task runs and its callback gets this
        // activity; the button keeps its current state until then, and with no student id nothing
        // happens.
        if (user == null)
        {
            if (studentId != null)
            {
                TaskUtils.start(new GalleryCoverIconUserLoadTask(this), new GalleryCoverIconReloadCallback(this));
            }
        }
        else if (actionButton != null)
        {
            actionButton.setClickable(isActionEnabled());
            actionButton.setEnabled(isActionEnabled());
        }
    }

    final boolean isActionEnabled()
    {
        boolean actionBtnEnabled = false;

        // Type 6 always enables; otherwise a null user disables, and type 1 disables only when
        // user.icon equals targetId, type 5 only when user.cover equals it, so a type 1 photo "a"
        // with icon "b" is enabled.
        if (type == 6)
        {
            actionBtnEnabled = true;
        }
        else if (user != null && !((type == 1 && user.icon != null && user.icon.equals(targetId)) || (type == 5 && user.cover != null && user.cover.equals(targetId))))
        {

            actionBtnEnabled = true;

        }

        return actionBtnEnabled;

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The shared bitmap cache is emptied when this screen is destroyed.
        BitmapCache.getInstance().clear();
    }

    @Override
    public void finish()
    {
        // returnSelectedResult sets a type 2 result before calling this; a non-empty changedPhotos
        // replaces it with a type 1 result.
        if (changedPhotos != null && changedPhotos.size() > 0)
        {
            Intent intent = new Intent();
            intent.putExtra("com.torlaren.minhang.jia.Object", changedPhotos);
            intent.putExtra("com.torlaren.minhang.jia.Type", 1);
            setResult(RESULT_OK, intent);
        }
        super.finish();
        // The slide-out animation is set after super.finish so it applies to this closing
        // transition.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    void showPhotoLongClickMenu(View view, String path)
    {
        if (path != null)
        {

            String fileName;

            // The name is a prefix chosen by type followed by the current photo's creation time;
            // type 0 uses the path's default key as the prefix, and any other type throws
            // ApiException.
            if (type == 5)
            {
                fileName = "COVER_" + photoCreateAt.get(currentIndex);
            }
            else if (type == 1)
            {
                fileName = "ICON_" + photoCreateAt.get(currentIndex);
            }
            else if (type == 0)
            {
                String imageKey = StringUtils.defaultKeyFor(path);

                fileName = imageKey + photoCreateAt.get(currentIndex);
            }
            else
            {
                throw new ApiException(30000, "type is error", -1);
            }
            new MediaLongClickListener(this, 2, targetId, fileName).onLongClick(view);
        }
    }

    private void setupTitleAndButtons()
    {
        int titleConfig;

        // titlePicId, title and cameraTitle are inherited; only type 6 puts a picture on the title
        // bar.
        if (type == 6)
        {
            titlePicId = R.drawable.icon_media_press;
            titleConfig = 3;
        }
        else
        {
            titleConfig = 1;
        }

        titleBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        // The right-hand button is labelled 使用 and, like the left one, is handled by
        // onAlignChanged.
        titleBar.configure(titleConfig, title, titlePicId, cameraTitle, 0, "使用", -1);
        titleBar.setTitleActionBarListener(this);

        // 显示当前页码
        updatePageTitle();

        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);

        if (type == 6)
        {
            buttonLayout.setVisibility(View.GONE);
        }
        else
        {
            buttonLayout.setVisibility(View.VISIBLE);

            actionButton = (Button) findViewById(R.id.set_avatar);
            Profile profile = ProfileDao.getProfile();

            // The action button is wired only when the profile's id or its kid user id equals
            // studentId; for anyone else it is hidden, and the profile must exist.
            if (profile.id.equals(studentId) || (profile.kidUserId != null && profile.kidUserId.equals(studentId)))
            {
                actionButton.setOnClickListener(new GalleryCoverIconClickListener(this));
            }
            else
            {
                actionButton.setVisibility(View.GONE);
            }

            Button delBtn = (Button) findViewById(R.id.del);
            // The delete button is wired for every non-6 type, whoever is viewing.
            delBtn.setOnClickListener(new GalleryCoverIconMenuClickListener(this));
        }

        // Also runs for type 6, where there is no action button, so it then only refreshes user
        // and may start the user load.
        updateActionButton();

    }

    final void updatePageTitle()
    {
        if (titleBar != null)
        {
            // Shown as one-based page over total, so index 0 of 3 photos reads 1/3.
            titleBar.setMiddleText(String.valueOf(currentIndex + 1) + "/" + photoPaths.size());
        }
    }

    private void confirmDelete()
    {
        // Type 1 asks about deleting an avatar photo; every other type uses the general
        // single-photo message.
        String msg = type == 1 ? getString(R.string.gallery_image_delete_avatar_single_confirm) : getString(R.string.gallery_image_delete_single_confirm);
        ViewUtils.showDialogWithButtonRes(this, "提示", msg, R.string.yes, R.string.no, new GalleryCoverIconDialogListener(this));
    }

    final void confirmDiscard()
    {
        // The same string is used for both the dialog title and the message.
        ViewUtils.showDialogWithButtonRes(this, getString(R.string.confirm_discard), getString(R.string.confirm_discard), R.string.yes, R.string.no, new GalleryCoverIconConfirmListener(this));
    }

    // 设為封面或头像
    final void applyAsAvatar()
    {
        String type;
        int idResId;
        // Only types 1 and 5 map to a request type and a dialog title; any other type throws
        // ApiException.
        if (this.type == 1)
        {
            type = "icon";
            idResId = R.string.gallery_image_update_progress_dialog_title_avatar;
        }
        else if (this.type == 5)
        {
            type = "cover";
            idResId = R.string.gallery_image_update_progress_dialog_title_cover;
        }
        else
        {
            throw new ApiException(30000, "bad type", -1);
        }
        String currentId = AccountDao.getCurrentUserId();
        // Shadows the field: the request gets null when the signed-in account is the student, and
        // the student id otherwise.
        String studentId = !currentId.equals(this.studentId) ? this.studentId : null;
        // With 3 photos at index 2, an update is sent for photoIds at 2 and a progress dialog
        // shown; with one photo, or at index 0, no request is made and the type 2 result is
        // returned at once.
        if (photoPaths.size() > 1 && currentIndex != 0)
        {
            // 不是1张而且选择的不是第一张
            TaskUtils.start(PhotoRequest.forPhotoUpdate(type, (String) photoIds.get(currentIndex), studentId), new GalleryCoverIconTimerCallback(this));

            showLoading(getString(idResId));
        }
        else
        {
            // 是1张(就不需要调设置封面)或者选择的是第一张
            returnSelectedResult();
        }
    }

    /**
     * 设置作为首页返回结果
     */
    final void returnSelectedResult()
    {
        Intent intent = new Intent();
        intent.putExtra("com.torlaren.minhang.jia.Type", 2);
        // finish may still replace this result when changedPhotos is non-empty.
        setResult(RESULT_OK, intent);
        finish();
    }

    final void saveCurrentPhoto()
    {
        // Types other than 1 and 5 return without doing anything.
        String type;
        if (this.type == 1)
        {
            type = "icon";
        }
        else if (this.type == 5)
        {
            type = "cover";
        }
        else
        {
            return;
        }
        String currentId = AccountDao.getCurrentUserId();
        String studentId = !currentId.equals(this.studentId) ? this.studentId : null;

        // Refuses to remove the last remaining photo and shows a warning toast instead.
        if (photoPaths.size() <= 1)
        {
            Toast.makeText(this, R.string.gallery_image_delete_last_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends a delete request for the id at currentIndex; GalleryCoverIconDeleteCallback
        // receives the result with this activity.
        TaskUtils.start(PhotoRequest.forPhotoDelete(type, (String) photoIds.get(currentIndex), studentId), new GalleryCoverIconDeleteCallback(this));
    }

    /**
     * photoPaths must already reflect the removal. Detaching the adapter forces the pager to
     * rebuild its pages; it then moves to the page before the removed one, so index 2 becomes 1
     * and index 0 stays 0. Landing on page 0 fires no page change, so the target is set here.
     */
    final void reloadPhotos()
    {
        int removed = viewPager.getCurrentItem();
        viewPager.setAdapter(null);
        pagerAdapter.setPhotos(photoPaths);
        viewPager.setAdapter(pagerAdapter);
        int previousIndex = removed > 0 ? removed - 1 : 0;
        currentIndex = previousIndex;
        viewPager.setCurrentItem(previousIndex);
        // targetId becomes the path at the new index, and updateActionButton then compares that
        // value with the user's icon or cover.
        targetId = (String) photoPaths.get(currentIndex);
        updateActionButton();
        updatePageTitle();
    }

    @Override
    public void onAlignChanged(Alignment mArrangement)
    {
        // LEFT goes back; RIGHT opens the delete confirmation dialog.
        switch (mArrangement)
        {
            case LEFT:
                // 返回处理
                onBackPressed();
                break;
            case RIGHT:
                confirmDelete();
                break;
            default:
                break;
        }

    }

}
