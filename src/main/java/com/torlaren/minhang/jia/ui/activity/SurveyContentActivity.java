/*
 * Shows one survey, found by the note id in the launching intent, in a WebView that loads the
 * survey page from the server using the current account's session cookie. onCreate resolves the
 * note and sets up the title bar. It then calls initWvSurveyDetail, which configures the WebView
 * and starts the load under a progress layer. The loadServer flag, set just before loading, lets
 * the load's first error or its arrival at full progress close that layer. Pressing back on the
 * title bar first runs a NoteBatchProtocol for this note on a task thread, and the screen is left
 * only from that task's completion.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.NoteBatchProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SurveyContentActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
    private TitleActionBar mTitleActionBar;
    public WebView mWvSurveyDetail;
    private Note mNote;

    /**
     * The %s is filled with the note id, so a note id of 42 gives the host followed by
     * service/survey/42.
     */
    private static final String GET_SURVEY_DETAIL = HztApp.SYSTEM_HOST + "service/survey/%s";
    /**
     * True from the moment the survey request is issued until a load error clears it; while true,
     * an error or full progress closes the progress layer.
     */
    private boolean loadServer = false;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws a NullPointerException the activity finishes at once and
        // skips all setup, so no view field is assigned.
        try {
            setContentView(R.layout.survey_content_activity);
        } catch(NullPointerException e){
            finish();
            return;
        }


        // A missing extras bundle or a missing key leaves mNote null, which finishes the activity
        // below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String noteID = extras.getString("com.torlaren.minhang.jia.String");
            if( noteID != null ) {
                mNote = NoteDao.getNoteByID(noteID);
            }
        }

        if( mNote == null ) {
            // Invalid parameter
            finish();
        } else {
            // Init elements
            String curTitle = getString(R.string.survey_display_name);
            mTitleActionBar = (TitleActionBar) findViewById(R.id.survey_result_title_bar);
            mTitleActionBar.setTitleActionBarListener(this);
            mTitleActionBar.setTitleActionBar(3, getResources().getString(R.string.common_back), 0, curTitle, null );

            // Must be assigned before initWvSurveyDetail, which uses it immediately.
            mWvSurveyDetail = (WebView) findViewById(R.id.wv_survey_detail);
            initWvSurveyDetail();
        }
    }

    /**
     * Expects mNote and mWvSurveyDetail to be set, as onCreate ensures before calling it.
     */
    public void initWvSurveyDetail() {
        mWvSurveyDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only the first error while loadServer is true closes the layer; clearing the
                // flag keeps later errors and later full progress from closing it again.
                if (loadServer) {
                    loadServer = false;
                    closeProgressLayer();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any SSL error cancels the load instead of proceeding with it.
                handler.cancel();
            }
        });
        mWvSurveyDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress == 100 && loadServer) {
                    closeProgressLayer();
                }
            }
        });

        WebSettings settings = mWvSurveyDetail.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(false);
        CookieSyncManager.createInstance(this);
        CookieManager cookieMgr = CookieManager.getInstance();
        cookieMgr.setAcceptCookie(true);
        // Existing cookies are dropped so the session sent is the one built below from the current
        // account.
        cookieMgr.removeAllCookie();

        Account acc = AccountDao.getCurrent();
        // Without a current account no session cookie can be built, so the screen is left before
        // loadServer is set, before any request starts and before the progress layer shows.
        if (acc == null) {
            onBackPressed();
            return;
        }
        // For userid u1 and token t9 this yields sessionid=u1-t9, sent only as the Cookie header
        // of this one request.
        String cookieString = "sessionid=" + acc.userid + "-" + acc.token;
        HashMap<String, String> cookieHeader = new HashMap<String, String>();
        cookieHeader.put("Cookie", cookieString);

        // Set before loadUrl so that callbacks from this load already see it.
        loadServer = true;

        String url = String.format(GET_SURVEY_DETAIL, mNote.id);
        mWvSurveyDetail.loadUrl(url, cookieHeader);
        showProgressLayer(getString(R.string.processing_setting_info));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        if( clicked == TitleActionBar.TitleButton.LEFT ) {
            // The protocol's exceptions are caught and printed inside the task, and onComplete
            // leaves the screen without checking taskError or protocolException.
            TaskUtil.TaskThread task = TaskUtil.executeProtocol(new AbstractTask() {
                @Override
                public void execute() throws Exception {
                    Set<String> noteIds = new HashSet<String>();
                    noteIds.add(mNote.id);
                    try {
                        new NoteBatchProtocol(noteIds, true, false, false).execute();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }, new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int taskError, HztException protocolException) {
                    onBackPressed() ;
                }
            });
            registerThread(task);
        }
    }
}
