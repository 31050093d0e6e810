/*
 * Base Activity that ties content setup to notification registration and to an optional
 * GUIController. setContentView(int) inflates the layout and reaches setContentView(View), which
 * sets the content, removes the previously registered notifications from NotificationManager and
 * stores the list that registerNotifier returns. setCTMContentView can also create a controller by
 * reflection, and the lifecycle overrides forward each stage to it. onDestroy unregisters the
 * notifications and drops the controller.
 */
package com.torlaren.minhang.modules.BasicFile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torlaren.minhang.modules.NotificationManager.NotificationManager;
import com.torlaren.minhang.modules.NotificationManager.NotificationObj;
import com.torlaren.minhang.modules.gui.GUIController;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public abstract class BasicActivity extends FragmentActivity {

    protected boolean mInitViewFail = false; // 调用这个函数失败

    protected GUIController mController;
    protected List mNotificationObjList;

    private Queue queue;
    protected BasicActivity selfActivity = null;
    protected List taskThreads = null;

    /**
     * 初始化控件
     */
    protected abstract void initViewScene();

    /**
     * 注册消息监听
     */
    protected abstract List registerNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        setCTMContentView(layoutResID,null);
    }

    @Override
    public void setContentView(View view) {
        try {
            super.setContentView(view);

            // Runs on every setContentView(View), so the old list, including entries added through
            // addRegisterNotifier, is handed for removal before registerNotifier replaces it.
            NotificationManager.getInstance().removeNotificationByArrayList(mNotificationObjList);
            mNotificationObjList = registerNotifier();
        } catch (Exception e) {
            e.printStackTrace();
            mInitViewFail = true;
            finish(); // 退出本页面
        }
    }

    public void setCTMContentView(int layoutResID, Class controller) {
        try {
            View view = getLayoutInflater().inflate(layoutResID, null);
            setCTMContentView(view,controller);
        } catch (Exception e) {
            e.printStackTrace();
            mInitViewFail = true;
            finish(); // 退出本页面
        }
    }

    public void setCTMContentView(View view, Class controller) {
        // Builds the controller only once per Activity, so later calls that pass a controller
        // class keep the existing one. Class.newInstance needs an accessible no-argument
        // constructor. On any failure mController stays null, but the view is still set.
        if (controller != null && mController == null) {
            try {
                mController = (GUIController) controller.newInstance();
                mController.setmActivity(this);
                mController.setView(view);
            } catch (Exception e) {
                e.printStackTrace();
                mController = null;
            }
        }
        setContentView(view);
    }

    public NotificationObj addRegisterNotifier(NotificationObj notification) {
        if (notification == null)
            return null;
        if (mNotificationObjList == null)
            mNotificationObjList = new ArrayList();
        mNotificationObjList.add(notification);
        return notification;
    }

    /**
     * Set true in onStart and false in onPause.
     */
    private boolean isActive = true;

    public boolean isActive() {
        return isActive;
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
        if (mController != null)
            mController.onControllerStatus(GUIController.ControllerStatus.onStart);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mController != null)
            mController.onControllerStatus(GUIController.ControllerStatus.onResume);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mController != null)
            mController.onControllerStatus(GUIController.ControllerStatus.onStop);
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        if (mController != null)
            mController.onControllerStatus(GUIController.ControllerStatus.onPause);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before the controller sees onDestroy, then clears mController so that no
        // later callback reaches it.
        NotificationManager.getInstance().removeNotificationByArrayList(mNotificationObjList);
        if (mController != null)
            mController.onControllerStatus(GUIController.ControllerStatus.onDestroy);
        mController = null;
    }
}
