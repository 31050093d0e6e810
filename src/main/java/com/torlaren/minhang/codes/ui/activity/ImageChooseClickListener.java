package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class ImageChooseClickListener implements DialogInterface.OnClickListener {
    final ImageChooseActivity activity;

    ImageChooseClickListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Id 0 starts the camera and id 1 picks an image. The dialog is dismissed afterwards,
        // whatever the id.
        switch (id) {
            case 0:
                activity.startCamera();
                break;
            case 1:
                activity.pickImage();
                break;
        }
        dialog.dismiss();
    }
}
