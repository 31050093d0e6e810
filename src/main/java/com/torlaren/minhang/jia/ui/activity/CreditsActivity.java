/*
 * Shows a kid's credit records, filtered by a credit type chosen from a title-bar menu. onCreate
 * requires a user id extra, maps the five menu labels to type codes, sets up the title bar and
 * list, and starts a load. getTeacherCreditsList runs CreditsProtocol on a task thread, reads all
 * stored Credits, and on completion gives a copy to CreditsAdapter. It then shows either the list
 * or an empty-state text. Picking a menu entry changes mCreditsType and reloads; the right title
 * button opens a web page.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.CreditsDao;
import com.torlaren.minhang.jia.entity.Credits;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.CreditsProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.activity.bases.MagicMenuBaseActivity;
import com.torlaren.minhang.jia.ui.adapter.CreditsAdapter;
import com.torlaren.minhang.jia.ui.widget.MagicMenu;
import com.torlaren.minhang.jia.ui.widget.TitleBarPopupWindow;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditsActivity extends MagicMenuBaseActivity {

    private ListView mListView;
    private TextView mTvCreditsNone;
    private CreditsAdapter mAdapter;
    /**
     * Filled on the worker thread, then copied into the adapter and cleared on completion.
     */
    private List<Credits> mCreditses = new ArrayList<Credits>();
    /**
     * Maps each menu label to the credit type code sent to CreditsProtocol.
     */
    private Map<String, Integer> mMenuDatasMap = new HashMap<String, Integer>();
    private String mClsUserId;
    private TaskUtil.TaskThread mLoadLocalDataTask;
    /**
     * Type code of the current filter; 1 belongs to the first menu entry, which is the default.
     */
    private int mCreditsType = 1;
    private String[] mCreditsTypeStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kid_credits_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mClsUserId = extras.getString("com.torlaren.minhang.jia.String");
        }
        // Without a user id there is no kid to load credits for, so the activity closes.
        if (mClsUserId == null || mClsUserId.length() <= 0) {
            finish();
            return;
        }
        initStringRes();
        curTitle = mCreditsTypeStr[0];
        mCreditsType = 1;
        getTitleActionBar(R.id.credits_title);
        mTitleActionBar.setTitleActionBar(1, preTitle, preTitlePicId, curTitle, getString(R.string.credits_reg));
        initTitleMenu(R.id.credits_title, mCreditsTypeStr, new TitleBarPopupWindow.MenuItemOnClickListener() {

            @Override
            public void onClick(MagicMenu popwin, String tag, int position) {
                String titleName = mCreditsTypeStr[position];
                if (titleName != null && titleName.length() > 0) {
                    curTitle = titleName;
                    mTitleActionBar.setMiddleText(titleName);
                    // Example: picking the second entry (position 1) looks up its label and sets
                    // type 5.
                    mCreditsType = mMenuDatasMap.get(titleName);
                    getTeacherCreditsList();
                }
            }
        }, 0);
        mTitleActionBar.setTitleActionBarListener(this);

        mListView = (ListView) findViewById(R.id.lv_credits);
        mTvCreditsNone = (TextView) findViewById(R.id.credits_tv_none_credits_toast);
        mAdapter = new CreditsAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.GONE);
        getTeacherCreditsList();
    }

    /**
     * 初始化一些strings
     */
    private void initStringRes() {
        // The array needs at least five entries. In array order the labels map to codes 1, 5, 4,
        // 3, 2; two identical labels would share the last code put.
        mCreditsTypeStr = getResources().getStringArray(R.array.credits_array);
        mMenuDatasMap.put(mCreditsTypeStr[0], 1);
        mMenuDatasMap.put(mCreditsTypeStr[1], 5);
        mMenuDatasMap.put(mCreditsTypeStr[2], 4);
        mMenuDatasMap.put(mCreditsTypeStr[3], 3);
        mMenuDatasMap.put(mCreditsTypeStr[4], 2);
    }

    @Override
    protected TitleActionBar getTitleActionBar(int titleBarId) {
        // Looks the bar up once and caches it in mTitleActionBar.
        if (mTitleActionBar == null) {
            mTitleActionBar = (TitleActionBar) findViewById(titleBarId);
        }
        return mTitleActionBar;
    }

    private void getTeacherCreditsList() {
        // Interrupts the previous load thread unless it is already flagged, so only the newest
        // menu choice starts a fresh load.
        if (mLoadLocalDataTask != null && !mLoadLocalDataTask.isInterrupted()) {
            mLoadLocalDataTask.interrupt();
        }

        mLoadLocalDataTask = TaskUtil.executeProtocol(new AbstractTask() {
            @Override
            public void execute() throws Exception {
                // Runs on the worker thread: fetches credits for the chosen type and user, then
                // reads every stored Credits row.
                CreditsProtocol.getKidCredits(mCreditsType, mClsUserId).execute();
                mCreditses = CreditsDao.getAllCredits();
            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int code, HztException e) {
                if (code == 0) {
                    // Passes a copy, so clearing mCreditses afterwards leaves the adapter's data
                    // intact.
                    mAdapter.loadCreditsData(new ArrayList<Credits>(mCreditses));
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(0);
                    mCreditses.clear();
                    closeLoadingLayer();
                } else {
                    closeLoadingLayer();
                    onException(code, e, -1);
                }
                // Runs after success or failure; after a failure the adapter still holds the
                // previous data, and that decides whether the list or the empty text shows.
                if (mAdapter.getCount() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mTvCreditsNone.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mTvCreditsNone.setVisibility(View.VISIBLE);
                }
            }
        });
        // The progress layer appears after the task starts and is closed by closeLoadingLayer in
        // the completion.
        showProgressLayer(getString(R.string.main_menu_processing_loading));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        // LEFT goes back, MIDDLE opens the type menu, and RIGHT opens the web page and hides the
        // menu.
        switch (clicked) {
        case LEFT:
            onBackPressed();
            break;
        case MIDDLE:
            mTitleActionBar.showMenu();
            break;
        case RIGHT:
            startWebViewActivity();
            mTitleActionBar.hideMenu();
            break;
        default:
            break;
        }
    }

    private void startWebViewActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // WebViewActivity receives flag 2, together with the current title.
        intent.putExtra("com.torlaren.minhang.jia.flag", 2);
        startActivityWithTitle(intent, curTitle, curTitlePicId);
    }

}
