/*
 * Builds the home timeline screen: a horizontal bar of column tabs above a ViewPager with one
 * TimelineFragment per tab classification. Both the bar and the pager come from the same
 * tabClassifies list, which is chosen by the current profile's role. onCreate reads the profile
 * and registers two broadcast receivers. onCreateView builds the view once, picks the starting
 * tab, then fills the list, the tab bar and the pages in that order. Selecting a column restyles
 * the tabs, broadcasts the chosen type and updates the title and filter bar. onResume and onPause
 * register and unregister the publish-progress receiver, and onDestroy unregisters the other two.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.ColumnHorizontalScrollView;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.UnreadRefresher;
import com.torlaren.minhang.cache.TabClassifyProvider;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.push.PushHelper;
import com.torlaren.minhang.codes.request.SettingsRequest;
import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.TabsFragmentPagerAdapter;
import com.torlaren.minhang.database.dao.DictionaryDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.TabClassify;
import com.torlaren.minhang.database.entity.cache.ObjectCache;
import com.torlaren.minhang.modules.BasicFile.BasicFragment;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "ValidFragment"})
public class TabFragmentHomeTimeLine
  extends BasicFragment
{
  private static String noticeFlagKey = "notice_flag";
  private static String enabledValue = "1";
  private static String disabledValue = "0";
  String chatUserId;
  private String schoolName;
  TaskThread paramsHolder;
  public ImageView leftArrowView;
  public ImageView rightArrowView;
  MainActivity mainActivity;
  private PrefsHelper draftPrefs;
  private LeftFragment leftFragment;
  private ColumnHorizontalScrollView columnScrollView;
  LinearLayout columnContainer;
  private RelativeLayout leftShadow;
  private RelativeLayout rightShadow;
  ViewPager viewPager;
  private Profile profile;
  private PublishProgressReceiver publishReceiver;
  String pendingText;
  TextView noticeBadge;
  private View titleLeftButton;
  private TextView titleText;
  private TextView subtitleText;
  private RelativeLayout filterBar;
  private View rootView;
  private View headerDivider;
  private View bottomDivider;
  private final Object lock = new Object();
  // Registered in onCreate and unregistered in onDestroy, so it stays active while the fragment is
  // paused.
  private EntryReceiver draftAddedReceiver = new EntryReceiver(this);
  private TabSelectReceiver leftRefreshReceiver = new TabSelectReceiver(this);
  // Sub-state read by updateTitleForFirstState: 61, 62 or 63 shows a subtitle, while 51 (the start
  // value) clears it.
  int firstTitleState = 51;
  // Sub-state read by updateTitleForSecondState: 8 (the start value) clears the subtitle, while -1
  // and 3 to 6 set one.
  int secondTitleState = 8;
  // Sub-state read by updateTitleForThirdState: 10 or 11 shows a subtitle, while 9 (the start
  // value) clears it.
  int thirdTitleState = 9;
  // When true, the next setUserVisibleHint(true) selects the type-7 tab and clears the flag; it
  // starts false.
  private boolean needsInitialLoad = false;
  private boolean firstResume = true;
  // Raw list of TabClassify; position i matches column view i (whose id is also i) and
  // pageFragments entry i.
  ArrayList tabClassifies = new ArrayList();
  // Position of the current tab; onCreateView sets it to 1 or 2 before the bar and pager are
  // built.
  int selectedIndex = 1;
  private int screenWidth = 0;
  // One fifth of the screen width, so five tabs fill one screen; see buildColumnTabs.
  private int columnWidth = 0;
  private boolean showFilterBar = true;
  private ArrayList pageFragments = new ArrayList();
  private int maxTabs = 25;
  public ViewPager.OnPageChangeListener pageChangeListener = new HomeTimeLinePageChangeListener(this);
  private TaskListener taskListener = new HomeTimeLineClearCallback(this);
  
  // Must run before onCreateView, since it sets profile (dereferenced by buildClassifyList) and
  // draftPrefs (read there). The host activity is cast to MainActivity. The push user is set only
  // when a profile exists.
  @Override
  public void onCreate(Bundle downloadService)
  {
    super.onCreate(downloadService);
    this.mainActivity = ((MainActivity)getActivity());
    this.leftFragment = this.mainActivity.getLeftFragment();
    this.profile = ProfileDao.getProfile();
    this.draftPrefs = new PrefsHelper(this.mainActivity, "com.torlaren.minhang.draft");
    if (this.profile != null) {
      PushHelper.setCurrentUser(this.profile.id);
    }
    IntentFilter intentFilter = new IntentFilter("com.torlaren.zella.draftadded");
    getActivity().registerReceiver(this.draftAddedReceiver, intentFilter);
    IntentFilter intentSwitcherFilter = new IntentFilter("com.torlaren.minhang.jia.leftrefreshtimeline");
    this.mainActivity.registerReceiver(this.leftRefreshReceiver, intentSwitcherFilter);
  }
  
  // The view is built only on the first call and cached in rootView. Later calls reuse it,
  // refreshing only the notice badge and detaching the view from its old parent.
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if (this.rootView == null)
    {
      Log.e("onCreateView", "onCreateView columnSelectIndex is " + this.selectedIndex);
      this.rootView = inflater.inflate(R.layout.tab_fragment_main, container, false);
      this.titleLeftButton = this.rootView.findViewById(R.id.id_7f0d037b);
      this.titleText = ((TextView)this.rootView.findViewById(R.id.id_7f0d0377));
      this.titleText.setTextColor(getResources().getColor(R.color.timeline_look_all_comment));
      this.subtitleText = ((TextView)this.rootView.findViewById(R.id.id_7f0d0378));
      this.headerDivider = this.rootView.findViewById(R.id.id_7f0d037f);
      this.headerDivider.setVisibility(View.VISIBLE);
      this.bottomDivider = this.rootView.findViewById(R.id.id_7f0d0380);
      this.rootView.findViewById(R.id.id_7f0d0370).setBackgroundColor(getResources().getColor(R.color.white));
      this.bottomDivider.setVisibility(View.VISIBLE);
      this.titleLeftButton.setVisibility(View.VISIBLE);
      this.subtitleText.setVisibility(View.GONE);
      this.filterBar = ((RelativeLayout)this.rootView.findViewById(R.id.id_7f0d0371));
      this.filterBar.setVisibility(View.VISIBLE);
      this.filterBar.setOnClickListener(new ClassifyClickListener(this));
      this.noticeBadge = ((TextView)this.rootView.findViewById(R.id.id_7f0d037e));
      this.titleLeftButton.setOnClickListener(new NotificationClickListener(this));
      // A nonzero draft_entry flag opens the screen on index 2 instead of 1, and the flag is
      // written back as 0 so it applies once. For example, a stored 1 gives selectedIndex 2 and
      // leaves 0 in prefs.
      int entry = this.draftPrefs.getInt("com.torlaren.minhang.draft_entry", 0);
      Log.e("onCreateView", "onCreateView entry is " + entry);
      if (entry != 0)
      {
        this.selectedIndex = 2;
        this.draftPrefs.putInt("com.torlaren.minhang.draft_entry", 0);
      }
      else
      {
        this.selectedIndex = 1;
      }
      // Order matters: loadClassifies fills tabClassifies, which both buildColumnTabs (via
      // initViews) and setupPages (via initViewPager) iterate; run earlier, they would see an
      // empty list.
      loadClassifies();
      showSchoolName();
      initViews(this.rootView);
      initViewPager(this.rootView);
    }
    // Runs on every call, not just the first; the badge shows when note items exist or the unread
    // activity count is above zero.
    if ((NoteDao.hasNoteItems()) || (DictionaryDao.getUnreadActivityCount() > 0)) {
      this.noticeBadge.setVisibility(View.VISIBLE);
    } else {
      this.noticeBadge.setVisibility(View.GONE);
    }
    // The cached view may still sit in the container from an earlier call. Android refuses to add
    // a child that already has a parent, so the view is detached first.
    ViewGroup parent = (ViewGroup)this.rootView.getParent();
    if (parent != null) {
      parent.removeView(this.rootView);
    }
    return this.rootView;
  }
  
  // When profile is null, the title text is left as inflated.
  private void showSchoolName()
  {
    if (this.profile != null)
    {
      this.schoolName = this.profile.schoolName;
      this.titleText.setText(this.schoolName);
    }
  }
  
  private void initViews(View rootView)
  {
    this.columnScrollView = ((ColumnHorizontalScrollView)rootView.findViewById(R.id.id_7f0d06d3));
    this.columnContainer = ((LinearLayout)rootView.findViewById(R.id.id_7f0d06d4));
    this.leftShadow = ((RelativeLayout)rootView.findViewById(R.id.id_7f0d06d5));
    this.rightShadow = ((RelativeLayout)rootView.findViewById(R.id.id_7f0d02f5));
    this.leftArrowView = ((ImageView)rootView.findViewById(R.id.id_7f0d02f8));
    this.rightArrowView = ((ImageView)rootView.findViewById(R.id.id_7f0d02f9));
    setupColumnBar();
  }
  
  private void initViewPager(View rootView)
  {
    this.viewPager = ((ViewPager)rootView.findViewById(R.id.id_7f0d06d7));
    setupPages();
  }
  
  // Adds one TimelineFragment per classification and passes its type as the "typeId" argument.
  // Because pageFragments is only appended to, this runs once, guarded by the rootView check in
  // onCreateView. The page listener is attached before the start page is set.
  private void setupPages()
  {
    int size = this.tabClassifies.size();
    for (int i = 0; i < size; i++)
    {
      Bundle bundle = new Bundle();
      bundle.putInt("typeId", ((TabClassify)this.tabClassifies.get(i)).getType());
      TimelineFragment fragment = new TimelineFragment();
      fragment.setArguments(bundle);
      this.pageFragments.add(fragment);
    }
    TabsFragmentPagerAdapter viewPagerAdapter = new TabsFragmentPagerAdapter(getActivity().getSupportFragmentManager(), this.pageFragments);
    this.viewPager.setAdapter(viewPagerAdapter);
    this.viewPager.setOnPageChangeListener(this.pageChangeListener);
    this.viewPager.setCurrentItem(this.selectedIndex);
  }
  
  private void setupColumnBar()
  {
    buildColumnTabs();
  }
  
  private void loadClassifies()
  {
    this.tabClassifies = buildClassifyList();
  }
  
  // Rebuilds the tab bar from tabClassifies. For example, a 1080 px screen gives columnWidth 216,
  // so each tab is 216 px wide with 5 px margins on each side. Each tab view's id equals its
  // index, which lets a click handler map the view back to a position.
  private void buildColumnTabs()
  {
    this.screenWidth = ScreenUtils.getScreenWidth(HztApp.appContext);
    this.columnWidth = (this.screenWidth / 5);
    this.columnContainer.removeAllViews();
    int tabCount = this.tabClassifies.size();
    this.columnScrollView.setup(getActivity(), this.screenWidth, this.columnContainer, this.leftArrowView, this.rightArrowView, this.leftShadow, this.rightShadow);
    for (int i = 0; i < tabCount; i++)
    {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.leftMargin = 5;
      params.rightMargin = 5;
      TextView tabView = new TextView(getActivity());
      tabView.setTextAppearance(getActivity(), R.style.style_7f0901c1);
      tabView.setBackgroundResource(R.drawable.drawable_7f02096b);
      tabView.setGravity(Gravity.CENTER);
      tabView.setPadding(10, 5, 10, 5);
      if (tabView.getMeasuredWidth() > this.columnWidth) {
        tabView.setPadding(5, 5, 5, 5);
      }
      tabView.setId(i);
      tabView.setText(((TabClassify)this.tabClassifies.get(i)).getTitle());
      tabView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
      // Only the starting tab is marked selected here; the styles for selected and unselected tabs
      // are applied later in selectColumn.
      if (this.selectedIndex == i) {
        tabView.setSelected(true);
      }
      tabView.setOnClickListener(new TabSelectClickListener(this));
      this.columnContainer.addView(tabView, i, params);
    }
  }
  
  // columnId must be a valid index into both the column bar and tabClassifies. The scroll target
  // centres the chosen tab: left + width/2 − screenWidth/2. For example, left 648, width 216 and
  // screen 1080 give 648 + 108 − 540 = 216.
  final void selectColumn(int columnId)
  {
    this.selectedIndex = columnId;
    String typeName = "";
    for (int j = 0; j < this.columnContainer.getChildCount(); j++)
    {
      TextView checkView = (TextView)this.columnContainer.getChildAt(columnId);
      int scrollPos = checkView.getMeasuredWidth();
      int l = checkView.getLeft();
      int len = l + scrollPos / 2 - this.screenWidth / 2;
      this.columnScrollView.smoothScrollTo(len, 0);
    }
    // The chosen tab gets the selected style and its text is kept as typeName for the broadcast;
    // every other tab reverts to the normal style.
    for (int j = 0; j < this.columnContainer.getChildCount(); j++)
    {
      TextView checkView = (TextView)this.columnContainer.getChildAt(j);
      boolean ischeck;
      if (j == columnId)
      {
        ischeck = true;
        checkView.setTextAppearance(getActivity(), R.style.style_7f0901c2);
        typeName = checkView.getText().toString();
      }
      else
      {
        ischeck = false;
        checkView.setTextAppearance(getActivity(), R.style.style_7f0901c1);
      }
      checkView.setSelected(ischeck);
    }
    // The left menu is attached lazily here, so it exists before the switch broadcast below is
    // sent.
    if (this.leftFragment == null)
    {
      this.mainActivity.attachLeftMenu();
      this.leftFragment = this.mainActivity.getLeftFragment();
    }
    // If the list is missing or empty, it is rebuilt before being indexed by selectedIndex.
    if ((this.tabClassifies == null) || (this.tabClassifies.size() == 0)) {
      this.tabClassifies = buildClassifyList();
    }
    // Two broadcasts go out: the first carries the tab title and type, the second asks
    // LeftFragment to switch to the same type. The title and filter bar are updated afterwards.
    Intent it = new Intent();
    it.setAction("com.torlaren.jia.fragment");
    it.putExtra("com.torlaren.jia.fragmenttitle_key", typeName);
    it.putExtra("com.torlaren.jia.fragmentpostion_key", ((TabClassify)this.tabClassifies.get(this.selectedIndex)).type);
    getActivity().sendBroadcast(it);
    it = new Intent();
    it.setAction(LeftFragment.SWITCH_ACTION);
    it.putExtra(LeftFragment.TYPE_EXTRA, ((TabClassify)this.tabClassifies.get(this.selectedIndex)).type);
    getActivity().sendBroadcast(it);
    updateTitleForSelected();
  }
  
  // Picks a preset tab list by profile.who and chargeOfString, and requires a non-null profile.
  // For who 9 or 10, a non-empty chargeOfString and a null one lead to different lists. Any other
  // case, such as who 10 with chargeOfString "" or an unlisted who value, returns an empty list.
  // For who 0, 1 or 2, the class tabs are labelled with the full name of user clsUserId.
  public ArrayList buildClassifyList()
  {
    ArrayList tabList = new ArrayList();
    if ((this.profile.who == 11) || (this.profile.who == 12))
    {
      tabList.clear();
      tabList = TabClassifyProvider.getDefaultTabs();
    }
    else if ((this.profile.who == 10) && (this.profile.chargeOfString != null) && (!"".equals(this.profile.chargeOfString)))
    {
      tabList.clear();
      tabList = TabClassifyProvider.getClassFirstTabs();
    }
    else if ((this.profile.who == 10) && (this.profile.chargeOfString == null))
    {
      tabList.clear();
      tabList = TabClassifyProvider.getTabsWithoutParent();
    }
    else if ((this.profile.who == 9) && (this.profile.chargeOfString != null) && (!"".equals(this.profile.chargeOfString)))
    {
      tabList.clear();
      tabList = TabClassifyProvider.getSchoolTabsLast();
    }
    else if ((this.profile.who == 9) && (this.profile.chargeOfString == null))
    {
      tabList.clear();
      tabList = TabClassifyProvider.getSchoolFirstTabs();
    }
    else if ((this.profile.who == 1) || (this.profile.who == 2) || (this.profile.who == 0))
    {
      tabList.clear();
      tabList = TabClassifyProvider.getClassTabs(UserRepository.getUser(this.profile.clsUserId).getFullName());
    }
    return tabList;
  }
  
  // The publish receiver is created lazily and registered on every resume; onPause unregisters it,
  // so the two calls stay paired. Missing settings are fetched on every resume, but unread counts
  // are refreshed only on the first.
  @Override
  public void onResume()
  {
    super.onResume();
    com.tendcloud.tenddata.TCAgent.onPageStart(getActivity(), "HomeTimeLineFragment");
    com.umeng.analytics.MobclickAgent.onPageStart("TabFragmantWork");
    if (this.publishReceiver == null) {
      this.publishReceiver = new PublishProgressReceiver(this);
    }
    getActivity().registerReceiver(this.publishReceiver, new IntentFilter(PublishService.ACTION_INTENT_FILTER));
    fetchMissingData();
    if (this.firstResume)
    {
      UnreadRefresher.refreshUnread(getActivity(), 0, 1);
      this.firstResume = false;
    }
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    com.tendcloud.tenddata.TCAgent.onPageEnd(getActivity(), "HomeTimeLineFragment");
    com.umeng.analytics.MobclickAgent.onPageEnd("HomeTimeLineFragment");
    // Exceptions from unregistering are ignored. The field is nulled only after a successful
    // unregister, so onResume creates a new receiver only in that case.
    try
    {
      if (this.publishReceiver != null)
      {
        this.mainActivity.unregisterReceiver(this.publishReceiver);
        this.publishReceiver = null;
      }
    }
    catch (Exception e) {}
  }
  
  // Clears the shared ObjectCache, then unregisters the two receivers registered in onCreate.
  @Override
  public void onDestroy()
  {
    ObjectCache.getInstance().cleanup();
    unregisterReceivers();
    super.onDestroy();
  }
  
  private void unregisterReceivers()
  {
    try
    {
      if (this.draftAddedReceiver != null) {
        this.mainActivity.unregisterReceiver(this.draftAddedReceiver);
      }
      if (this.leftRefreshReceiver != null) {
        this.mainActivity.unregisterReceiver(this.leftRefreshReceiver);
      }
    }
    catch (Exception e) {}
  }
  
  // Each settings set is requested only while HztApp has none; the second request passes 2 to
  // SettingsRequest. The started tasks are handed to mainActivity.trackThread.
  private void fetchMissingData()
  {
    if (HztApp.getPrimarySettings() == null)
    {
      SettingsRequest request = new SettingsRequest();
      this.mainActivity.trackThread(TaskUtils.start(request, new HomeTimeLineRefreshCallback(this)));
    }
    if (HztApp.getSecondarySettings() == null)
    {
      SettingsRequest request = new SettingsRequest(2);
      this.mainActivity.trackThread(TaskUtils.start(request, new HomeTimeLineLoadCallback(this)));
    }
  }
  
  // Subscribes to unread-activity refresh notifications with a badge callback and returns the
  // registrations to BasicFragment.
  @Override
  protected List registerNotifier()
  {
    List notiList = new ArrayList();
    notiList.add(NotificationManager.getInstance().registerNotifier(NKey.NK_UNREAD_REFRESH_ACTIVITES, this, new HomeTimeLineBadgeCallback(this)));
    return notiList;
  }
  
  // Tabs of type 2 or 7 clear the subtitle and hide the filter bar; any other type applies its
  // type-specific title and shows the bar. showFilterBar changes only when visibility actually
  // changes.
  final void updateTitleForSelected()
  {
    if ((((TabClassify)this.tabClassifies.get(this.selectedIndex)).getType() == 2) || (((TabClassify)this.tabClassifies.get(this.selectedIndex)).getType() == 7))
    {
      resetTitle();
      if (this.filterBar.isShown())
      {
        this.filterBar.setVisibility(View.GONE);
        this.showFilterBar = false;
      }
    }
    else
    {
      updateTitleForType(((TabClassify)this.tabClassifies.get(this.selectedIndex)).getType());
      if (!this.filterBar.isShown())
      {
        this.filterBar.setVisibility(View.VISIBLE);
        this.showFilterBar = true;
      }
    }
  }
  
  // Types other than 1, 8 and 9 leave the title as it is.
  private void updateTitleForType(int typeId)
  {
    switch (typeId)
    {
    case 1: 
      updateTitleForFirstState();
      break;
    case 8: 
      updateTitleForSecondState();
      break;
    case 9: 
      updateTitleForThirdState();
    }
  }
  
  private void updateTitleForFirstState()
  {
    switch (this.firstTitleState)
    {
    case 61: 
      showTitle(getString(R.string.left_menu_str_school));
      break;
    case 62: 
      showTitle(getString(R.string.left_menu_str_nurse));
      break;
    case 63: 
      showTitle(getString(R.string.left_menu_str_class));
      break;
    case 51: 
      resetTitle();
    }
  }
  
  private void updateTitleForSecondState()
  {
    switch (this.secondTitleState)
    {
    // State -1 shows the memo name of user chatUserId, or clears the subtitle when no chat user is
    // set.
    case -1: 
      if (this.chatUserId != null)
      {
        showTitle(UserRepository.getUser(this.chatUserId).getMemoName());
      }
      else
      {
        resetTitle();
      }
      break;
    case 8: 
      resetTitle();
      break;
    case 5: 
      showTitle(getString(R.string.message_info_sport));
      break;
    case 6: 
      showTitle(getString(R.string.message_info_study));
      break;
    case 4: 
      showTitle(getString(R.string.message_info_game));
      break;
    case 3: 
      showTitle(getString(R.string.message_info_life));
    }
  }
  
  private void updateTitleForThirdState()
  {
    switch (this.thirdTitleState)
    {
    case 11: 
      showTitle(getString(R.string.left_menu_str_health));
      break;
    case 10: 
      showTitle(getString(R.string.left_menu_str_food));
      break;
    case 9: 
      resetTitle();
    }
  }
  
  // Counterpart of resetTitle: switches the title style and shows str as the subtitle.
  private void showTitle(String str)
  {
    this.titleText.setTextAppearance(getActivity(), R.style.style_7f0901bf);
    this.subtitleText.setVisibility(View.VISIBLE);
    this.subtitleText.setText(str);
  }
  
  private void resetTitle()
  {
    this.subtitleText.setVisibility(View.GONE);
    this.titleText.setTextAppearance(getActivity(), R.style.style_7f0901c0);
    this.subtitleText.setText("");
  }
  
  // Does nothing if the tab for typeId is already selected; otherwise it moves the pager and the
  // column bar together.
  public void selectTabByType(int typeId)
  {
    int index = findIndexByType(typeId);
    if (index != this.selectedIndex)
    {
      this.viewPager.setCurrentItem(index);
      selectColumn(index);
    }
  }
  
  // Returns the getId() of the last TabClassify whose type matches, or 0 if none does. For types
  // [1, 2, 7] with ids 0, 1, 2, type 7 gives 2. Callers use the result as a list position, so ids
  // need to equal positions.
  private int findIndexByType(int typeId)
  {
    int index = 0;
    for (int i = 0; i < this.tabClassifies.size(); i++)
    {
      TabClassify tabClassify = (TabClassify)this.tabClassifies.get(i);
      if (typeId == tabClassify.getType()) {
        index = tabClassify.getId();
      }
    }
    return index;
  }
  
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    // Performs the pending type-7 selection once, the first time the fragment becomes visible
    // while the flag is set.
    if ((isVisibleToUser) && (this.needsInitialLoad))
    {
      selectTabByType(7);
      this.needsInitialLoad = false;
    }
    super.setUserVisibleHint(isVisibleToUser);
  }
}
