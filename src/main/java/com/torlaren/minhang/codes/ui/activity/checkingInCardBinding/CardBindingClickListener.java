/*
 * Handles the four buttons of the card-binding screen, dispatching on view id. It shows the sample
 * card, opens the barcode scanner in check-in card mode, submits the scanned number for binding,
 * or cancels back to the sample view. Binding runs as a background task whose result arrives in
 * BindCallback.
 */
package com.torlaren.minhang.codes.ui.activity.checkingInCardBinding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.CardRequestFactory;
import com.torlaren.minhang.codes.ui.activity.BarScannerActivity;
import com.torlaren.minhang.modules.logger.LogUtils;

class CardBindingClickListener implements View.OnClickListener {
    final CardBindingController controller;
    
    CardBindingClickListener(CardBindingController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sample_button:
            {
                LogUtils.i("显示考勤卡样卡 clicked");
                controller.showSampleCardDialog();
            }
            break;

            case R.id.scan_button:
            {
                LogUtils.i("扫描考勤卡 clicked");
                // The scanner reads this type extra to know it is scanning a check-in card.
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing scanner instance in the task and
                // clears any activities above it.
                Intent intent = new Intent(controller.ownerActivity, BarScannerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("com.torlaren.minhang.scanner.type",
                        "com.torlaren.minhang.scanner.type.checkin_card_scanner");
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                controller.getActivity().startActivity(intent);
            }
            break;
            
            case R.id.confirm_button:
            {
                LogUtils.i("确认绑定 clicked");
                // Nothing is sent while cardNo is null or empty, that is, before a scan has
                // delivered a number. The tracked thread lets the owner activity manage the
                // request's lifetime.
                if (!TextUtils.isEmpty(controller.cardNo)) {
                    TaskThread task = TaskUtils.start(CardRequestFactory.createCard(controller.cardNo), new BindCallback(this));
                    controller.ownerActivity.trackThread(task);
                }
            }
            break;
            
            case R.id.cancel_button:
            {
                LogUtils.i("取消绑定 clicked");
                // Only the visibility changes; the list of bound cards stays as it is.
                controller.setBoundState(false);
            }
            break;
            
            default:
                break;
        }
    }
}
