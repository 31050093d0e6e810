package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ImageChooseMenuListener implements AdapterView.OnItemClickListener {
    final ImageChooseActivity activity;
    final AlertDialog dialog;

    ImageChooseMenuListener(ImageChooseActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The dialog is dismissed first, so it closes whichever row is picked. Row 0 starts the camera,
     * row 1 picks an image, and any other row does nothing.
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
