package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ImageChooseSourceListener implements AdapterView.OnItemClickListener {
    final ImageChooseActivity activity;
    final AlertDialog dialog;

    ImageChooseSourceListener(ImageChooseActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The dialog is dismissed before acting. Position 0 starts the camera, position 1 picks an
     * image, and any other position only closes the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long longId) {
        dialog.dismiss();
        switch (position) {
            case 0:
                activity.startCamera();
                break;
            case 1:
                activity.pickImage();
                break;
        }
    }
}
