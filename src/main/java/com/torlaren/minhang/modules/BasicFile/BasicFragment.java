/*
 * Base Fragment that registers its notification listeners once the host Activity is created. It
 * removes them from NotificationManager when its view is destroyed, and clears the list so that a
 * recreated view registers afresh.
 */
package com.torlaren.minhang.modules.BasicFile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torlaren.minhang.modules.NotificationManager.NotificationManager;
import com.torlaren.minhang.modules.NotificationManager.NotificationObj;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicFragment extends Fragment {

    //此成员辅助回收RegisterNotifier，只有在重写RegisterNotifier并有赋值情况下，才会被使用
    protected List notificationObjArrayList = null;
    //onAttach时保存的宿主Activity
    public FragmentActivity mActivity = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check skips registerNotifier when a list already exists, for example after an
        // earlier addRegisterNotifier call; onDestroyView resets it to null.
        if (notificationObjArrayList == null)
            notificationObjArrayList = registerNotifier();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read after super.onAttach, so getActivity returns the host.
        mActivity = getActivity();
    }

    @Override
    public void onDestroyView() {
        //界面销毁时，回收监听
        NotificationManager.getInstance().removeNotificationByArrayList(notificationObjArrayList);
        notificationObjArrayList = null;
        super.onDestroyView();
    }

    //注册需要监听的消息
    abstract protected List registerNotifier();

    //添加新的监听消息
    protected NotificationObj addRegisterNotifier(NotificationObj notification) {
        // A null notification is ignored and returned as null; the list is created on first use so
        // that onDestroyView can remove its entries.
        if (notification == null)
            return null;
        if (notificationObjArrayList == null)
            notificationObjArrayList = new ArrayList();
        notificationObjArrayList.add(notification);
        return notification;
    }
}
