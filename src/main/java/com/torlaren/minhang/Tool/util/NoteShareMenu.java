/*
 * Builds the action list for one note and runs the action the user picks. Items are labelled with
 * localized strings, and onItemSelected maps a label back to its action by comparing it with those
 * same strings, so both methods must use matching resources. The favorite and delete actions start
 * background requests. Their callbacks in this package read note, activity, toast and finishOnDone
 * from this object, which is why those fields are package-private. Delete runs through
 * DeleteDialogCallback, then deleteNote, then NoteSendCallback.
 */
package com.torlaren.minhang.Tool.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.NoteRequest;
import com.torlaren.minhang.codes.request.NoteSyncRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.publish.PublishInfoChoiceActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.FavoriteDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.Sharable;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.modules.BasicFile.AToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记的操作菜单：收藏、发送、置顶与删除。
 *
 * */
public class NoteShareMenu {

    /**
     * Fields shared with this package's callback and listener classes; all are assigned in the
     * constructor.
     */
    Note note;
    Activity activity;
    /**
     * Account that was current when the menu was built; buildShareItems uses its user id for the
     * role and sender checks.
     */
    private Account account;
    AToast toast;

    private static int modeNone = 0;
    private static int modeDefault = 1;
    boolean finishOnDone = false;

    public NoteShareMenu(Activity activity, Note note, boolean finishOnDone) {
        this.activity = activity;
        this.note = note;
        this.finishOnDone = finishOnDone;
        this.account = AccountDao.getCurrentAccount();
        this.toast = new AToast(activity);
    }

    public List<Sharable> buildShareItems() {
        // 收藏/取消收藏总是显示；who == 11 的用户还可发送、置顶/取消置顶和删除；
        // 其他用户只能删除自己发出的笔记。
        
        User user = UserRepository.getUser(account.userid);
        // Items are added in a fixed order, starting with the favorite toggle.
        List<Sharable> list = new ArrayList<Sharable>();
        // The favorite item offers the opposite of the note's current local state.
        if (FavoriteDao.isFavorite(note.id)) {
            Sharable favoriteSyncMenu = new Sharable();
            favoriteSyncMenu.mLabel = activity
                    .getString(R.string.ACTION_CANCEL_FAVORITE);
            favoriteSyncMenu.mIcon = R.drawable.menu_favorite_del;
            list.add(favoriteSyncMenu);
        } else {
            Sharable favoriteSyncMenu = new Sharable();
            favoriteSyncMenu.mLabel = activity
                    .getString(R.string.ACTION_FAVORITE);
            favoriteSyncMenu.mIcon = R.drawable.menu_favorite;
            list.add(favoriteSyncMenu);
        }

        if (user.who == 11) {
            Sharable favoriteSyncMenu = new Sharable();
            favoriteSyncMenu.mLabel = activity.getString(R.string.ACTION_SEND);
            favoriteSyncMenu.mIcon = R.drawable.menu_send_to_me;
            list.add(favoriteSyncMenu);

            Sharable sendToLifeCircleMenu;
            if (note.isOnTopNote()) {
                sendToLifeCircleMenu = new Sharable();
                sendToLifeCircleMenu.mLabel = activity
                        .getString(R.string.ACTION_CANCEL_GROUP_TOP);
                sendToLifeCircleMenu.mIcon = R.drawable.menu_group_untop;
                list.add(sendToLifeCircleMenu);
            } else {
                sendToLifeCircleMenu = new Sharable();
                sendToLifeCircleMenu.mLabel = activity
                        .getString(R.string.ACTION_GROUP_TOP);
                sendToLifeCircleMenu.mIcon = R.drawable.menu_group_top;
                list.add(sendToLifeCircleMenu);
            }

            Sharable sharable = new Sharable();
            sharable.mLabel = activity.getString(R.string.ACTION_DELETE);
            sharable.mIcon = R.drawable.menu_delete;
            list.add(sharable);

        } else if (note.senderId.equals(account.userid)) {
            Sharable sharable = new Sharable();
            sharable.mLabel = activity.getString(R.string.ACTION_DELETE);
            sharable.mIcon = R.drawable.menu_delete;
            list.add(sharable);
        }
        return list;
    }

    public void onItemSelected(String label) {
        // Labels that match no branch are ignored, and ACTION_DO_WORK only shows a toast.
        if (label.equals(activity.getString(R.string.ACTION_FAVORITE))
                || label.equals(activity
                        .getString(R.string.ACTION_CANCEL_FAVORITE))) {
            toggleFavorite();
        } else if (label.equals(activity
                .getString(R.string.ACTION_DO_WORK))) {
            toast.show("正在接入中...", Toast.LENGTH_LONG);
        } else if (label.equals(activity
                .getString(R.string.ACTION_SEND))) {
            openPublishChoice();
        } else if (label
                .equals(activity.getString(R.string.ACTION_GROUP_TOP))
                || label.equals(activity
                        .getString(R.string.ACTION_CANCEL_GROUP_TOP))) {
            if (label.equals(activity
                    .getString(R.string.ACTION_GROUP_TOP))) {
            }
        } else if (label.equals(activity
                .getString(R.string.ACTION_DELETE))) {
        	
            ViewUtils
            .showDialogWithButtonRes(
                    activity,
                    "提示",
                    activity
                            .getString(R.string.MESSAGE_HEAD_ON_DELETE_QUESTION),
                    R.string.BUTTON_CONFIRM, R.string.BUTTON_CANCEL,
                    new DeleteDialogCallback(this));
        }

    }

    /**
     * Sends the negation of the current local favorite flag; FavoriteDao is not touched until
     * FavoriteCallback sees success. The progress dialog opens on BaseActivity.currentActivity,
     * and the callback later dismisses it.
     */
    private void toggleFavorite() {
        TaskUtils.start(
                NoteSyncRequest.forKey(note.id, 
                        !FavoriteDao.isFavorite(note.id)) , new FavoriteCallback(this));
        BaseActivity.currentActivity.showProgressDialog(0, null);
    }

    private void openPublishChoice() {
        // The target activity receives the source label, a title, and the note id under the key
        // com.torlaren.minhang.jia.String. overridePendingTransition must follow startActivity to
        // apply to this launch.
        Intent intent=new Intent(activity,PublishInfoChoiceActivity.class);
        intent.putExtra("from", "主页");
        intent.putExtra("publish_title",activity.getResources().getString(R.string.string_to_the_home));
        intent.putExtra("com.torlaren.minhang.jia.String", note.id);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    /**
     * Called from DeleteDialogCallback after the user confirms. The task handle goes to the
     * cancelable progress dialog, and NoteSendCallback closes that dialog when the request
     * finishes.
     */
    final void deleteNote() {
        TaskThread tasker = TaskUtils.start(NoteRequest.createDelete(note.id),
                new NoteSendCallback(this));
        BaseActivity.currentActivity.showProgressDialogCancelable(R.string.MESSAGE_IN_DELETE_TASK, tasker, true);
    }
}
