/*
 * Implements the entry panel callbacks for adding an image. onOk opens the picker. onCopy starts
 * ImageChooseActivity with fixed extras through the title-or-picture helper. onDelete starts image
 * choosing under request code 20. Each path that launches something hides the panel afterwards,
 * while cancel switches back through togglePanelFromKeyboard.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.content.Intent;

import com.torlaren.minhang.Tool.CTMViews.views.EntryPanelListener;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.ImageChooseActivity;

class ImageSourceCallback implements EntryPanelListener {
    final PublishInfoActivity activity;

    ImageSourceCallback(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.togglePanelFromKeyboard();
    }

    @Override
    public void onOk() {
        HztApp.logButtonClick("发表点击选择图片");
        activity.openImagePicker();
        activity.entryPanel.hide();
    }

    @Override
    public void onCopy() {
        Intent intent = new Intent(activity, ImageChooseActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.Type", 31);
        intent.putExtra("com.torlaren.minhang.jia.flag", false);
        intent.putExtra("com.torlaren.minhang.camera_activity.length_limitation", 1);
        activity.startActivityForResultWithTitleOrPic(intent, 20, activity.cameraTitle, activity.pendingPicId);
        activity.entryPanel.hide();
    }

    @Override
    public void onDelete() {
        HztApp.logButtonClick("发表点击相机拍照");
        // At 9 attached images, the grid's limit, only the limit toast is shown and the panel
        // stays open.
        if (activity.imageEntries.size() >= 9) {
            activity.showImageLimitToast();
            return;
        }
        activity.startImageChoose(20);
        activity.entryPanel.hide();
    }
}
