package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class DismissDialogClickListener2 implements DialogInterface.OnClickListener {

    final RatingAndCommentActivity activity;

    DismissDialogClickListener2(RatingAndCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
