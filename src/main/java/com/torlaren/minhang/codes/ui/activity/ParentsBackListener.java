/*
 * Title-bar listener that sends a LEFT alignment to ParentsClassRoomActivity.onBackPressed, so
 * leaving the screen follows the same path as the system back key. Every other alignment is
 * ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

/**
 * 返回监听类
 *
 */
class ParentsBackListener implements AlignChangeListener {

    final ParentsClassRoomActivity activity;

    ParentsBackListener(final ParentsClassRoomActivity activity) {

        this.activity = activity;
    }

    /**
     * 重写AlignChangeListener的onAlignChanged方法
     */
    @Override
    public void onAlignChanged(Alignment newAlign) {
        switch (newAlign) {
            case LEFT:
                this.activity.onBackPressed();
                break;
            default:
                break;
        }
    }
}
