/*
 * Shows e-books in pages, with one tab per book type. On the first resume it builds a type-list
 * request and starts it through TaskUtils with an EBooksListLoadCallback. refreshViews then builds
 * one TextView tab and one BookFragment per entry of tabClassifies, in the same order, so a tab's
 * index is also its page index. The upload and detail screens get the type list without id-0
 * entries. After a successful upload, onActivityResult sets a flag, and the next onResume moves
 * the pager to the first page and refreshes that fragment.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.ColumnHorizontalScrollView;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.ebook_fragment.BookFragment;
import com.torlaren.minhang.codes.ui.activity.ebook_fragment.OnBookSelectedListener;
import com.torlaren.minhang.codes.ui.adapter.BooksFragmentPagerAdapter;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.TabClassify;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EBooksListActivity extends BaseActivity implements OnBookSelectedListener {

    /**
     * Id given to the synthetic "all" tab; withoutAllTab filters on the literal 0, so the two
     * agree only while this stays 0.
     */
    public static int allTypeId = 0;

    BookApiRequest bookTypeStore;
    /**
     * Raw list of TabClassify; its order sets both tab positions and pager positions.
     */
    ArrayList tabClassifies = new ArrayList();
    /**
     * Index of the tab highlighted when the strip is built and the page shown after a pending
     * refresh; reset to 0 after an upload.
     */
    int selectedIndex = 0;
    LinearLayout tabStrip;
    ViewPager viewPager;
    /**
     * Static, so every instance of this activity shares it while creating and starting the type
     * request.
     */
    private static final Object lock = new Object();
    private LinearLayout tabBar;
    private RelativeLayout headerLayout;
    private LinearLayout tabContainer;
    private ColumnHorizontalScrollView tabScroll;
    private RelativeLayout leftArrowLayout;
    private RelativeLayout rightArrowLayout;
    private ImageView tabBarShadow;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private Profile profile;
    private int screenWidth = 0;
    private int tabWidth = 0;
    private ArrayList fragments = new ArrayList();
    /**
     * Makes the type list load only once per activity instance, not on every return to the screen.
     */
    private boolean firstResume = true;
    /**
     * Set in onActivityResult and consumed in onResume, which runs after it when this activity
     * comes back to the front.
     */
    private boolean pendingRefresh=false;


    //appBar
    private Button uploadButton;
    private TextView hintText;
    private LinearLayout menuLayout;
    private ImageView menuIcon;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ebooks_list);
        profile = ProfileDao.getProfile();
        initViews();
        findTabBarViews();
        viewPager = (ViewPager) this.findViewById(R.id.tab_content);


    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.contentBarView);
        uploadButton = (Button) findViewById(R.id.button);
        menuLayout = (LinearLayout) findViewById(R.id.menu_button);
        menuIcon = (ImageView) findViewById(R.id.menu_view);
        titleText = (TextView) findViewById(R.id.title);
        hintText=(TextView)findViewById(R.id.hint_text);

        uploadButton.setText(getString(R.string.title_activity_upload_e_book));
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUploadActivity();
            }
        });
        hintText.setText(getString(R.string.groupBuyHint));
        hintText.setTextColor(getResources().getColor(R.color.green));
        titleText.setText(getString(R.string.good_book));
        menuIcon.setBackgroundResource(R.drawable.icon_refresh);
        // Header and menu button share one listener, an EBooksListFinishClickListener bound to
        // this activity.
        headerLayout.setOnClickListener(tabClickListener);
        menuLayout.setOnClickListener(tabClickListener);

    }

    private void findTabBarViews() {
        tabBar = (LinearLayout) findViewById(R.id.tabBar);
        tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
        tabScroll = (ColumnHorizontalScrollView) tabBar.findViewById(R.id.horizontalScrollView);
        tabStrip = (LinearLayout) tabBar.findViewById(R.id.containerOfTabTexts);
        leftArrowLayout = (RelativeLayout) tabBar.findViewById(R.id.leftArrowLayout);
        rightArrowLayout = (RelativeLayout) tabBar.findViewById(R.id.right_layout);
        tabBarShadow = (ImageView) tabBar.findViewById(R.id.tab_bar_shadow);
        tabBarShadow.setBackgroundResource(R.drawable.tab_filter_movement_shadow);
        leftArrow = (ImageView) tabBar.findViewById(R.id.leftArrow);
        rightArrow = (ImageView) tabBar.findViewById(R.id.rightArrow);
        tabContainer.setBackgroundResource(R.color.buying_list_item_background);
        tabBar.findViewById(R.id.top_split_line).setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading happens on the first onResume, after onCreate has found every view the load may
        // touch.
        if (firstResume) {
            loadTypes();
            firstResume = false;
        }

        if (pendingRefresh) {
            pendingRefresh=false;
            // Relies on setupViewPager having filled fragments; selectedIndex is 0 here, so at
            // least one fragment must exist.
            viewPager.setCurrentItem(selectedIndex);
            ((BookFragment) fragments.get(selectedIndex)).refreshPullView();
        }
    }

    private void loadTypes() {
        requestTypes();
    }

    private void requestTypes() {
        synchronized (lock) {
            bookTypeStore = BookApiRequest.typeListRequest();
            // The handle returned by TaskUtils.start goes to trackThread from BaseActivity.
            trackThread(TaskUtils.start(bookTypeStore, new EBooksListLoadCallback(this)));
        }
    }

    /**
     * Inserting at index 0 makes "all" the first tab and first page; each call adds another such
     * entry.
     */
    final void addAllTab() {
        TabClassify allTab = new TabClassify();
        allTab.setId(allTypeId);
        allTab.setTitle(getString(R.string.all));
        tabClassifies.add(0, allTab);
    }

    final void refreshViews() {
        // The strip is built before the pager; buildTabStrip also applies the selection through
        // selectTab.
        buildTabStrip();
        setupViewPager();
    }



    private void buildTabStrip() {
        screenWidth = ScreenUtils.getScreenWidth(HztApp.appContext);
        // A 1080 px wide screen gives 216 px per tab; the 5 px left and right margins add 10 px
        // more per tab.
        tabWidth = screenWidth / 5;    //一个tab占有1/5
        // Clears old tabs so a rebuild does not add a second set.
        tabStrip.removeAllViews();
        int numOfTypes = tabClassifies.size();

        tabScroll.setup(this, screenWidth, tabStrip, leftArrow, rightArrow, leftArrowLayout, rightArrowLayout);

        for (int i = 0; i < numOfTypes; i++) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);//自定义tab小button的大小
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            TextView textView = new TextView(this);
            textView.setTextAppearance(this, R.style.goods_categories_tab_item);
            textView.setBackgroundResource(R.drawable.news_tab_blue_line_bg);          //画线的图片
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(5, 5, 5, 5);
            // The view id equals the tab's position, so a click handler can recover the index from
            // the view.
            textView.setId(i);
            textView.setText(((TabClassify) tabClassifies.get(i)).getTitle());
            textView.setTextColor(getResources().getColorStateList(R.color.selector_tabbar));//设定字幕的颜色
            if (selectedIndex == i) {                          //当前选中的tab
                textView.setSelected(true);
            }
            textView.setOnClickListener(new EBooksListTabClickListener(this));
            tabStrip.addView(textView, i, lp);
        }
        int taskId = selectedIndex;
        selectTab(taskId);
    }


    private void setupViewPager() {
        int numOfTypes = tabClassifies.size();
        for (int i = 0; i < numOfTypes; i++) {
            Bundle data = new Bundle();
            // Each fragment receives its type id under "typeId" and loads books for that type.
            data.putInt("typeId", ((TabClassify) tabClassifies.get(i)).getId());
            BookFragment popularFragment = new BookFragment();
            popularFragment.setArguments(data);                        //将数据传递给fragment
            fragments.add(popularFragment);
        }
        BooksFragmentPagerAdapter mAdapetr = new BooksFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // ViewPager raises a limit below 1 to 1, so one neighbouring page on each side is still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(mAdapetr);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    public OnPageChangeListener pageChangeListener = new PageChangeHandler(this);

    void selectTab(int taskId) {
        int count = tabStrip.getChildCount();  //获取tab的数目
        TextView view = null;
        for (int i = 0; i < count; i++) {
            // Centres the chosen tab: with left 700, width 216 and screen 1080, x = 700 + 108 -
            // 540 = 268.
            view = (TextView) tabStrip.getChildAt(taskId); //获得当前的view
            final int width = view.getMeasuredWidth();
            int x = view.getLeft() + (width / 2) - (screenWidth / 2);
            tabScroll.smoothScrollTo(x, 0);
        }
        // The second pass gives only taskId the selected style and state; every other tab is set
        // back to normal.
        for (int i = 0; i < count; i++) {
            TextView v = (TextView) tabStrip.getChildAt(i);
            boolean isSelect = i == taskId ? true : false;
            if (isSelect) {
                v.setTextAppearance(EBooksListActivity.this, R.style.goods_categories_tab_item_select);
            } else {
                v.setTextAppearance(EBooksListActivity.this, R.style.goods_categories_tab_item);
            }
            v.setSelected(isSelect);
        }
    }

    View.OnClickListener tabClickListener = new EBooksListFinishClickListener(this);


    final void openUploadActivity() {
        Intent uploadintent = new Intent(EBooksListActivity.this, UploadEBookActivity.class);
        // ArrayList is Serializable, so the filtered list can go into the intent as an extra.
        uploadintent.putExtra("typeList", (Serializable) withoutAllTab(tabClassifies));
        // Request code 80 is the one onActivityResult checks for.
        startActivityForResult(uploadintent, 80);
    }


    private void openBookDetail(String bookId) {
        Intent intent = new Intent(EBooksListActivity.this, EBookDetailActivity.class);
        // The book id is passed under this key; the type list without the "all" entry goes along
        // with it.
        intent.putExtra("com.torlaren.minhang.jia.String", bookId);
        intent.putExtra("typeList", (Serializable) withoutAllTab(tabClassifies));
        startActivity(intent);
    }

    // drops the "all" tab (id 0) from the type list
    private List withoutAllTab(List tabClassifies) {
        // A new list is built, so tabClassifies keeps its "all" entry; any real type with id 0
        // would be dropped too.
        List list = new ArrayList();
        for (TabClassify classify : (List<TabClassify>) tabClassifies) {
            if (classify.getId() != 0) {
                list.add(classify);
            }
        }
        return list;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results, and any request code other than 80, leave the state
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 80:
                    // After an upload, the view returns to the first tab, the "all" tab once
                    // addAllTab has run, and onResume refreshes it.
                    selectedIndex = 0;
                    pendingRefresh = true;
            }
        }
    }

    @Override
    public void onBookSelected(String bookId) {
        openBookDetail(bookId);
    }

}
