/*
 * Hosts the card-binding screen. It inflates the layout, builds the controller on the clickable
 * root and starts fetching the existing cards. Teardown is forwarded to the controller when the
 * activity is destroyed.
 */
package com.torlaren.minhang.codes.ui.activity.checkingInCardBinding;

import android.os.Bundle;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.CardRequestFactory;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.modules.gui.GUIController;

/**
 * 拉取列表成功后要显示卡片
 */
public class CheckingInCardBindingAct extends BaseActivity {
    CardBindingController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.card_binding_layout);
        // If inflation failed, the controller is never created; that is why onDestroy checks for
        // null.
        if (setContentFailed) {
            return;
        }

        controller = new CardBindingController(this, findViewById(R.id.cardBindingClickableLayout));
        
        // The fetch starts only after the controller exists, because CardListCallback reaches the
        // controller through this activity.
        requestCards();
    }
    
    private void requestCards() {
        trackThread(TaskUtils.start(CardRequestFactory.createCardInfos(), new CardListCallback(this)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (controller != null) {
            controller.onControllerStatus(GUIController.ControllerStatus.onDestroy);
        }
    }

}
