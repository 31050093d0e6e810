/*
 * Side menu whose notice, nurse and class blocks, plus a message-category section, turn taps into
 * a broadcast carrying a numeric sub-type. The host calls switchMenus with a tab type to choose
 * which of the notice, class or nurse blocks is visible. That type is stored and sent back in
 * every broadcast. Each item tap goes through onClick, which reports the click to HztApp, then
 * through sendBoradcastBySbuType, which broadcasts and closes the menu via MainActivity.toggle.
 * Section headers open and close their lists using flags kept per header.
 */
package com.torlaren.minhang.jia.ui.activity.tabfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.ClassEntity;
import com.torlaren.minhang.jia.entity.Profile;

import java.util.ArrayList;
import java.util.List;

public class LeftFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	
	public static final String ACION_TYPE_BROCASTCATGROY = "com.torlaren.minhang.yuan.catgroy";
	/**
	 * Action of the broadcast sent by sendBoradcastBySbuType; LEFT_MENU_SBUTYPE and
	 * SELECTED_TAB_TYPE are the keys of its two int extras, so receivers must read them under
	 * these exact names.
	 */
	public static final String LEFT_MENU_SWITCH_REFRESH = "com.torlaren.minhang.jia.leftrefreshtimeline";
	public static final String LEFT_MENU_SBUTYPE = "com.torlaren.minhang.jia.leftsbutype";
	public static final String SELECTED_TAB_TYPE = "com.torlaren.minhang.jia.selectedtabtype";
	public static final String SELECTED_CLASS_ID = "com.torlaren.minhang.jia.selectedclassid";
	
	public static String Catgroy = "catgroy";
	
	private View view;
	private View mClassTV;
	private ListView mClassListView;
	private View mClassArrow;
	private LinearLayout mTabClassMenuContent;
	
	private View mTabNoticeTV;
	private LinearLayout mTabNoticeMenuContent;
	private View mTabNoticeArrow;
	private View mTabNoticeMenuList;
	private View mTabNoticeMenuAll;
	private View mTabNoticeMenuSchool;
	private View mTabNoticeMenuClass;
	private View mTabNoticeMenuNurse;
	
	private View mTabNurseTV;
	private LinearLayout mTabNurseMenuContent;
	private View mTabNurseArrow;
	private View mTabNurseMenuList;
	private View mTabNurseMenuAll;
	private View mTabNurseMenuFood;
	private View mTabNurseMenuHealth;
	
	private View mMessageCategory;
	private View mMessageCategoryArrow;
	private View mMessageViewShow;
	
	private View mMessageAll;
	private View mMessageLife;
	private View mMessageGames;
	private View mMessageSport;
	private View mMessageStudy;
	
	private Profile mProfile;
	
	List<ClassEntity> classes;
	private List<ClassEntity> mClassItems = new ArrayList<ClassEntity>();
	/**
	 * Last type given to switchMenus, copied into every broadcast; it stays 0 if the host never
	 * calls switchMenus.
	 */
	private int mSelectTabType;
	
	private MainActivity mMainActivity ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be MainActivity, otherwise it throws ClassCastException;
		// this reference is used to close the menu after each broadcast.
		mMainActivity = (MainActivity) getActivity();
		 mProfile = ProfileDao.getCurrent();
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated tree is kept in a field and reused, so findViews and all listener wiring
		// run only on the first call and later calls return the same view.
		if(view == null){
			view = inflater.inflate(R.layout.layout_category, null);
			findViews(view);
		}
		return view;
	}
	
	/**
	 * Must run before switchMenus or any click handling, since those use the fields looked up
	 * here; every id must exist in the layout, because findViewById returns null for a missing id
	 * and the listener calls in initLence would then throw NullPointerException.
	 */
	public void findViews(View view){
		mTabClassMenuContent = (LinearLayout) view.findViewById(R.id.tab_class_left_menu);
		
		mClassTV = view.findViewById(R.id.class_list_lable);
		mClassListView = (ListView) view.findViewById(R.id.class_list_info);
		mClassListView.setOnItemClickListener(this);
		
		mMessageCategory = (View) view.findViewById(R.id.message_list_info);
		mMessageCategoryArrow  = (View) view.findViewById(R.id.message_list_info_arrow);	
		mMessageViewShow  = (View) view.findViewById(R.id.message_list);	
		mMessageAll  = (View) view.findViewById(R.id.message_info_all);	
		mMessageLife  = (View) view.findViewById(R.id.message_info_life);	
		mMessageGames  = (View) view.findViewById(R.id.message_info_game);	
		mMessageSport  = (View) view.findViewById(R.id.message_info_sport);	
		mMessageStudy  = (View) view.findViewById(R.id.message_info_study);	
		
		
		mTabNoticeMenuContent = (LinearLayout) view.findViewById(R.id.tab_notice_left_menu);
		mTabNoticeTV = view.findViewById(R.id.tab_notice_left_menu_lable);
		mTabNoticeArrow = view.findViewById(R.id.tab_notice_left_menu_label_arrow);
		mTabNoticeMenuList = view.findViewById(R.id.tab_notice_menu_list);
		mTabNoticeMenuAll = view.findViewById(R.id.tab_notice_menu_all);
		mTabNoticeMenuSchool = view.findViewById(R.id.tab_notice_menu_school);
		mTabNoticeMenuClass = view.findViewById(R.id.tab_notice_menu_class);
		mTabNoticeMenuNurse = view.findViewById(R.id.tab_notice_menu_nurse);
		
		mTabNurseMenuContent = (LinearLayout) view.findViewById(R.id.tab_nurse_left_menu);
		mTabNurseTV = view.findViewById(R.id.tab_nurse_list_lable);
		mTabNurseArrow = view.findViewById(R.id.tab_nurse_list_label_arrow);
		mTabNurseMenuList= view.findViewById(R.id.tab_nurse_menu_list);
		mTabNurseMenuAll = view.findViewById(R.id.tab_nurse_menu_all);
		mTabNurseMenuFood = view.findViewById(R.id.tab_nurse_menu_food);
		mTabNurseMenuHealth = view.findViewById(R.id.tab_nurse_menu_health);
		
		initLence();
		
	}
	
	
	/**
	 * Item views share this fragment's onClick, which tells them apart by view id; the three
	 * section headers instead get their own anonymous listeners so each keeps a separate
	 * open/closed flag.
	 */
	private void initLence() {
		mClassTV.setOnClickListener(this);
		mMessageAll.setOnClickListener(this);
		mMessageLife.setOnClickListener(this);
		mMessageGames.setOnClickListener(this);
		mMessageSport.setOnClickListener(this);
		mMessageStudy.setOnClickListener(this);
		mTabNoticeMenuAll.setOnClickListener(this);
		mTabNoticeMenuSchool.setOnClickListener(this);
		mTabNoticeMenuClass.setOnClickListener(this);
		mTabNoticeMenuNurse.setOnClickListener(this);
		mTabNurseMenuAll.setOnClickListener(this);
		mTabNurseMenuFood.setOnClickListener(this);
		mTabNurseMenuHealth.setOnClickListener(this);
		
		mTabNoticeTV.setOnClickListener(new View.OnClickListener() {
			// The flag starts false, so the first tap takes the else branch and collapses the list
			// with the gray arrow; the second tap expands it with the blue arrow, and taps
			// alternate from then on.
			boolean falg = false;
			@Override
			public void onClick(View v) {
				HztApp.clickEReport("侧滑通知分类点击");
				if(falg){
					falg = false;
					mTabNoticeMenuList.setVisibility(View.VISIBLE);
					 
					mTabNoticeArrow.setBackgroundResource(R.drawable.btn_arrow_blue_pressed);
				}else{
					 
					mTabNoticeMenuList.setVisibility(View.GONE);
					mTabNoticeArrow.setBackgroundResource(R.drawable.btn_arrow_gray_right);
					falg = true;
				}
			}
		});
		
		mMessageCategory.setOnClickListener(new View.OnClickListener() {
			// Same alternation as the notice header: odd taps collapse the message list, even taps
			// expand it, driven by this listener's own flag.
			boolean falg = false;
			@Override
			public void onClick(View v) {
				HztApp.clickEReport("侧滑消息分类点击");
				if(falg){
					falg = false;
					 mMessageViewShow.setVisibility(View.VISIBLE);
					 mMessageCategoryArrow.setBackgroundResource(R.drawable.btn_arrow_blue_pressed);
				}else{
					 mMessageViewShow.setVisibility(View.GONE);
					 mMessageCategoryArrow.setBackgroundResource(R.drawable.btn_arrow_gray_right);
					falg = true;
				}
			}
		});
		
		
		mTabNurseTV.setOnClickListener(new View.OnClickListener() {
			// This flag is independent of the other headers, so collapsing one section leaves the
			// others as they are.
			boolean falg = false;
			@Override
			public void onClick(View v) {
				HztApp.clickEReport("侧滑消息分类点击");
				if(falg){
					falg = false;
					 mTabNurseMenuList.setVisibility(View.VISIBLE);
					 mTabNurseArrow.setBackgroundResource(R.drawable.btn_arrow_blue_pressed);
				}else{
					 mTabNurseMenuList.setVisibility(View.GONE);
					 mTabNurseArrow.setBackgroundResource(R.drawable.btn_arrow_gray_right);
					falg = true;
				}
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
		// Each menu item reports its click and then broadcasts a fixed sub-type code; receivers
		// see only the code, not the view, so changing a number here changes what they filter on.
		// message_info_all is the one item case that broadcasts without a click report.
		switch (v.getId()) {
		case R.id.tab_notice_menu_all:  HztApp.clickEReport(getString(R.string.left_menu_all));  
			sendBoradcastBySbuType(51);  break;
		case R.id.tab_notice_menu_school: HztApp.clickEReport(getString(R.string.left_menu_str_school)); 
			sendBoradcastBySbuType(61);  break;
		case R.id.tab_notice_menu_class:HztApp.clickEReport(getString(R.string.left_menu_str_class)); 
			sendBoradcastBySbuType(63);   break;
		case R.id.tab_notice_menu_nurse:HztApp.clickEReport(getString(R.string.left_menu_str_nurse)); 
			sendBoradcastBySbuType(62);    break;
		// The class label only toggles the class list and sends no broadcast; isClick starts
		// false, so the first tap hides the list and the second shows it.
		case R.id.class_list_lable: 
			HztApp.clickEReport("侧滑页面选择班级分类"); 
			if(isClick){
				mClassListView.setVisibility(View.VISIBLE);
				isClick = false;
			}else{
				mClassListView.setVisibility(View.GONE);
				isClick = true;
			}
			break;
			
		case R.id.message_info_all: 
			sendBoradcastBySbuType(8); break;    
		case R.id.message_info_life:  HztApp.clickEReport(getString(R.string.message_info_life));   
		    sendBoradcastBySbuType(3);  break;    
		case R.id.message_info_game:HztApp.clickEReport(getString(R.string.message_info_game));
											sendBoradcastBySbuType(4);  break;    
		case R.id.message_info_sport:  HztApp.clickEReport(getString(R.string.message_info_sport)); 
				sendBoradcastBySbuType(5);  break;  
		case R.id.message_info_study:  HztApp.clickEReport( getString(R.string.message_info_study));
				sendBoradcastBySbuType(6);  break;  
		case R.id.tab_nurse_menu_all: HztApp.clickEReport(getString(R.string.left_menu_all));
											sendBoradcastBySbuType(9); break;
		case R.id.tab_nurse_menu_food:  HztApp.clickEReport( getString(R.string.left_menu_str_food));   
											sendBoradcastBySbuType(10); break;
		case R.id.tab_nurse_menu_health: HztApp.clickEReport(getString(R.string.left_menu_str_health));  
											sendBoradcastBySbuType(11); break;
		// Views reaching here with any other id do nothing.
		default:  break;
		}
		
	}
	
	/**
	 * Open/closed state of the class list, read and flipped only by the class label case in
	 * onClick.
	 */
	boolean isClick  = false;
	/**
	 * Example: after switchMenus(1), tapping the school item sends action LEFT_MENU_SWITCH_REFRESH
	 * with tab type 1 and sub-type 61, then toggle closes the menu. getActivity must be non-null,
	 * so this works only while the fragment is attached.
	 */
	public void sendBoradcastBySbuType(int type){
		Intent intent = new Intent();
        intent.setAction(LEFT_MENU_SWITCH_REFRESH);
        intent.putExtra(SELECTED_TAB_TYPE, mSelectTabType);
        intent.putExtra(LEFT_MENU_SBUTYPE, type);
        getActivity().sendBroadcast(intent);
        mMainActivity.toggle();
	}
	
	/**
	 * Stores the type even when no case matches; for unmatched values the three blocks keep their
	 * current visibility. Example: switchMenus(8) shows only the class block, while 2 or 7 hide
	 * all three; the message-category views are never changed here.
	 */
	public void switchMenus(int type){
		mSelectTabType = type;
        switch(type){
	        case 1:
	        	mTabNoticeMenuContent.setVisibility(View.VISIBLE);
	        	mTabClassMenuContent.setVisibility(View.GONE);
	        	mTabNurseMenuContent.setVisibility(View.GONE);
	        	break;
	        case 2:
	        case 7:
	        	mTabNoticeMenuContent.setVisibility(View.GONE);
	        	mTabClassMenuContent.setVisibility(View.GONE);
	        	mTabNurseMenuContent.setVisibility(View.GONE);
	        	break;
	        case 8:
	        	mTabNoticeMenuContent.setVisibility(View.GONE);
	        	mTabClassMenuContent.setVisibility(View.VISIBLE);
	        	mTabNurseMenuContent.setVisibility(View.GONE);
	        	break;
	        case 9:
	        	mTabNoticeMenuContent.setVisibility(View.GONE);
	        	mTabClassMenuContent.setVisibility(View.GONE);
	        	mTabNurseMenuContent.setVisibility(View.VISIBLE);
	        	break;
	        	default:
	        		break;
       }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	
}
