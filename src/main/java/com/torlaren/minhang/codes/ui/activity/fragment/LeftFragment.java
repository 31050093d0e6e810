/*
 * Builds a side menu with notifyMenu, gradeMenu and healthMenu groups and turns item taps into
 * broadcasts. A receiver registered on the host activity listens for SWITCH_ACTION, stores the
 * type extra and shows the group that matches it. Tapping an item logs the click, broadcasts the
 * stored type with two numbers chosen for that item, then calls toggleMenu on the host. The grade
 * header toggles the grade list, and the other three headers use listener classes of their own.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

import java.util.ArrayList;
import java.util.List;

public class LeftFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Extra key the receiver reads the menu type from; a missing value reads as 0.
     */
    public static String TYPE_EXTRA = "type";
    public static String CATEGORY_EXTRA = "catgroy";
    /**
     * Action the receiver is registered for in onCreateView.
     */
    public static String SWITCH_ACTION = "switch.jia";
    private List classGroups = new ArrayList();
    private Profile profile;
    private ListView gradeList;
    /**
     * Group containers; the receiver makes at most one of them visible at a time.
     */
    LinearLayout notifyMenu;
    LinearLayout gradeMenu;
    LinearLayout healthMenu;

    private View rootView;
    private View notifyHeader;
    View notifyAllItem;
    View notifyItem1;
    private View notifyItem2;
    private View notifyItem3;
    private View notifyItem4;
    private View notifyItem5;

    private  View gradeHeader;

    private View classHeader;
    private View classAllItem;
    View classItem1;
    View classItem2;
    private View classItem3;
    private View classItem4;
    private View classItem5;
    private View classItem6;

    private View healthHeader;
    View healthHeaderItem;
    View healthAllItem;
    private View healthItem1;
    private View healthItem2;
    private View healthItem3;

    /**
     * Created with the fragment and never reassigned here, so onDestroy always finds it non-null.
     */
    private SwitchMenusBroadCastReceiver switchReceiver = new SwitchMenusBroadCastReceiver(this);
    /**
     * Set in onCreate by casting getActivity(), so a host that isn't a MainActivity causes a
     * ClassCastException.
     */
    private MainActivity mainActivity;
    /**
     * Last type received by the receiver and forwarded by every click broadcast; it is 0 until the
     * first SWITCH_ACTION arrives.
     */
    int selectedType;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.mainActivity = ((MainActivity) getActivity());
        this.profile = ProfileDao.getProfile();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The view is inflated and the receiver registered only on the first call; later calls return
     * the cached root.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.layout_category, null);
            initViews(this.rootView);
            IntentFilter filter = new IntentFilter(SWITCH_ACTION);
            // The receiver stays registered from here until onDestroy, across view destruction, to
            // match the cached rootView.
            this.mainActivity.registerReceiver(this.switchReceiver, filter);
        }

        return this.rootView;
    }

    /**
     * Looks up every group container, header and item view; it calls bindClickListeners last
     * because that method uses these fields.
     */
    public void initViews(View rootView) {
        this.gradeMenu = ((LinearLayout) rootView
                .findViewById(R.id.id_7f0d04f0));
        this.gradeHeader = rootView.findViewById(R.id.id_7f0d04ee);
        // Grade list row taps go to onItemClick, which does nothing.
        this.gradeList = ((ListView) rootView.findViewById(R.id.id_7f0d04ef));
        this.gradeList.setOnItemClickListener(this);
        this.classHeader = rootView.findViewById(R.id.id_7f0d04f1);
        this.classItem1 = rootView.findViewById(R.id.id_7f0d04f2);
        this.classItem2 = rootView.findViewById(R.id.id_7f0d04f3);
        this.classAllItem = rootView.findViewById(R.id.id_7f0d04f4);
        this.classItem3 = rootView.findViewById(R.id.id_7f0d04f5);
        this.classItem4 = rootView.findViewById(R.id.id_7f0d04f6);
        this.classItem5 = rootView.findViewById(R.id.id_7f0d04f7);
        this.classItem6 = rootView.findViewById(R.id.id_7f0d04f8);
        this.notifyMenu = ((LinearLayout) rootView
                .findViewById(R.id.id_7f0d04e6));
        this.notifyHeader = rootView.findViewById(R.id.id_7f0d04e7);
        this.notifyAllItem = rootView.findViewById(R.id.id_7f0d04e8);
        this.notifyItem1 = rootView.findViewById(R.id.id_7f0d04e9);
        this.notifyItem2 = rootView.findViewById(R.id.id_7f0d04ea);
        this.notifyItem3 = rootView.findViewById(R.id.id_7f0d04eb);
        this.notifyItem4 = rootView.findViewById(R.id.id_7f0d04ed);
        this.notifyItem5 = rootView.findViewById(R.id.id_7f0d04ec);
        this.healthMenu = ((LinearLayout) rootView
                .findViewById(R.id.id_7f0d04f9));
        this.healthHeader = rootView.findViewById(R.id.id_7f0d04fa);
        this.healthHeaderItem = rootView.findViewById(R.id.id_7f0d04fb);
        this.healthAllItem = rootView.findViewById(R.id.id_7f0d04fc);
        this.healthItem1 = rootView.findViewById(R.id.id_7f0d04fd);
        this.healthItem2 = rootView.findViewById(R.id.id_7f0d04fe);
        this.healthItem3 = rootView.findViewById(R.id.id_7f0d04ff);
        bindClickListeners();
    }

    /**
     * Only the views bound here reach onClick. notifyAllItem, notifyItem1, classItem1, classItem2,
     * healthHeaderItem and healthAllItem get no listener in this class.
     */
    private void bindClickListeners()
    {
        this.gradeHeader.setOnClickListener(this);
        this.classAllItem.setOnClickListener(this);
        this.classItem3.setOnClickListener(this);
        this.classItem4.setOnClickListener(this);
        this.classItem5.setOnClickListener(this);
        this.classItem6.setOnClickListener(this);
        this.notifyItem2.setOnClickListener(this);
        this.notifyItem3.setOnClickListener(this);
        this.notifyItem4.setOnClickListener(this);
        this.notifyItem5.setOnClickListener(this);
        this.healthItem1.setOnClickListener(this);
        this.healthItem2.setOnClickListener(this);
        this.healthItem3.setOnClickListener(this);
        // These headers use their own listener objects instead of onClick.
        this.notifyHeader.setOnClickListener(new LeftSlideToggleListener(this));
        this.classHeader.setOnClickListener(new LeftPanelToggleListener(this));
        this.healthHeader.setOnClickListener(new RightPanelToggleListener(this));
    }

    public void onDestroyView()
    {
        super.onDestroyView();
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.switchReceiver != null)
            getActivity().unregisterReceiver(this.switchReceiver);
    }

    /**
     * Each item maps by view ID to a pair (itemNo, no) that is handed to sendSwitchBroadcast
     * together with the stored selectedType.
     */
    public void onClick(View v)
    {
        switch (v.getId()) {
            // All notification items send itemNo 1 and differ only in the second value: 51, 61, 62
            // or 63.
            case R.id.id_7f0d04ea:
                HztApp.logButtonClick("通知全部");
                sendSwitchBroadcast(1, 51);
                break;
            case R.id.id_7f0d04eb:
                HztApp.logButtonClick(getString(R.string.left_menu_str_school));
                sendSwitchBroadcast(1, 61);
                break;
            case R.id.id_7f0d04ec:
                HztApp.logButtonClick(getString(R.string.left_menu_str_nurse));
                sendSwitchBroadcast(1, 62);
                break;
            case R.id.id_7f0d04ed:
                HztApp.logButtonClick(getString(R.string.left_menu_str_class));
                sendSwitchBroadcast(1, 63);
                break;
            // The class items share 53 as the second value and pick 8, 3, 4, 5 or 6 as the first.
            case R.id.id_7f0d04f4:
                HztApp.logButtonClick("班级全部");
                sendSwitchBroadcast(8, 53);
                break;
            case R.id.id_7f0d04f5:
                HztApp.logButtonClick(getString(R.string.message_info_life));
                sendSwitchBroadcast(3, 53);
                break;
            case R.id.id_7f0d04f6:
                HztApp.logButtonClick(getString(R.string.message_info_game));
                sendSwitchBroadcast(4, 53);
                break;
            case R.id.id_7f0d04f7:
                HztApp.logButtonClick(getString(R.string.message_info_sport));
                sendSwitchBroadcast(5, 53);
                break;
            case R.id.id_7f0d04f8:
                HztApp.logButtonClick(getString(R.string.message_info_study));
                sendSwitchBroadcast(6, 53);
                break;
            // The health items share 54 as the second value and pick 9, 10 or 11 as the first.
            case R.id.id_7f0d04fd:
                HztApp.logButtonClick("保健全部");
                sendSwitchBroadcast(9, 54);
                break;
            case R.id.id_7f0d04fe:
                HztApp.logButtonClick(getString(R.string.left_menu_str_food));
                sendSwitchBroadcast(10, 54);
                break;
            case R.id.id_7f0d04ff:
                HztApp.logButtonClick(getString(R.string.left_menu_str_health));
                sendSwitchBroadcast(11, 54);
                break;
            // The grade header broadcasts nothing; it flips the grade list between VISIBLE and
            // GONE and records the state in gradeListHidden.
            case R.id.id_7f0d04ee:
                HztApp.logButtonClick("侧滑页面选择班级分类");
                if (this.gradeListHidden) {
                    this.gradeList.setVisibility(View.VISIBLE);
                    this.gradeListHidden = false;
                } else {
                    this.gradeList.setVisibility(View.GONE);
                    this.gradeListHidden = true;
                }
                break;
        }
    }

    /**
     * Starts false, so the first tap on the grade header hides the list.
     */
    boolean gradeListHidden = false;

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    /**
     * Sends three int extras: the stored selectedType, itemNo and no. For example, tapping the
     * item with ID id_7f0d04fe while type 9 is stored sends 9, 10 and 54.
     */
    public void sendSwitchBroadcast(int itemNo, int no) {
        Intent intent = new Intent();
        intent.setAction("com.torlaren.minhang.jia.leftrefreshtimeline");
        intent.putExtra("com.torlaren.minhang.jia.selectedtabtype",
                this.selectedType);
        intent.putExtra("com.torlaren.minhang.jia.leftsbutype", itemNo);
        intent.putExtra("com.torlaren.minhang.jia.leftfrom", no);
        // sendBroadcast returns without waiting for receivers, so toggleMenu runs right after it.
        getActivity().sendBroadcast(intent);
        this.mainActivity.toggleMenu();
    }

    /**
     * A static nested class, so it reaches the fragment only through the reference passed to its
     * constructor.
     */
    public static class SwitchMenusBroadCastReceiver extends BroadcastReceiver
    {
        final LeftFragment fragment;

        public SwitchMenusBroadCastReceiver(LeftFragment leftFragment)
        {
            this.fragment = leftFragment;
        }

        public void onReceive(Context context, Intent intent)
        {
        	// Stored before the switch, so any received type, even one that changes no menu, is
        	// forwarded by later clicks.
        	fragment.selectedType = intent.getIntExtra(LeftFragment.TYPE_EXTRA, 0);
            // Type 1 shows notifyMenu, 9 shows healthMenu and 8 shows gradeMenu, each hiding the
            // other two. Types 2 and 7 leave the switch and reach the lines below that hide all
            // three. Any other value, including a missing extra read as 0, returns and leaves the
            // menus as they were.
            switch (fragment.selectedType) {
                default:
                    return;
                case 1:
                    fragment.notifyMenu.setVisibility(View.VISIBLE);
                    fragment.gradeMenu.setVisibility(View.GONE);
                    fragment.healthMenu.setVisibility(View.GONE);
                    return;
                case 9:
                    fragment.notifyMenu.setVisibility(View.GONE);
                    fragment.gradeMenu.setVisibility(View.GONE);
                    fragment.healthMenu.setVisibility(View.VISIBLE);
                    return;
                case 8:
                    fragment.notifyMenu.setVisibility(View.GONE);
                    fragment.gradeMenu.setVisibility(View.VISIBLE);
                    fragment.healthMenu.setVisibility(View.GONE);
                    return;
                case 2:
                case 7:
            }
            fragment.notifyMenu.setVisibility(View.GONE);
            fragment.gradeMenu.setVisibility(View.GONE);
            fragment.healthMenu.setVisibility(View.GONE);
        }
    }
}
