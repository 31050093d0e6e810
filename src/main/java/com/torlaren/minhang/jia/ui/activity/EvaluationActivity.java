/*
 * Shows a web-based evaluation page for the current child profile, but only when that child is
 * younger than seven. onCreate prepares the WebView and builds a Cookie header from the signed-in
 * account, and backs out when there is no account. Each onResume fetches the child's profile on a
 * background task; its completion either finishes the activity or runs the birthday check, which
 * loads the page with the cookie header or shows one of two dialogs leading to profile editing or
 * closing. The loadServer flag links the pieces: it is set once a session exists and cleared by
 * the first finished or failed page load, which also closes the progress layer.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.Calendar;
import java.util.HashMap;

public class EvaluationActivity extends BaseActivity {

    private static final String URL = HztApp.SYSTEM_HOST + "service/evaluation/start";

    private TitleActionBar mTitleBar;

    private WebView mWebView;

    /**
     * Taken from the current profile's kidUserId in onResume; used to fetch the profile and as the
     * extra handed to ProfileEditActivity.
     */
    private String userId;

    /**
     * Filled by GetXrepTask; while it is null the completion finishes the activity instead of
     * checking the birthday.
     */
    private Profile mProfile;

    /**
     * Passed as extra request headers to loadUrl; holds only the Cookie entry built in onCreate.
     */
    private final HashMap<String, String> cookieHeader = new HashMap<String, String>();

    /**
     * True only from a successful onCreate with an account until the first page load reaches 100%
     * or fails, so the progress layer is closed from the web clients at most once.
     */
    private boolean loadServer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_activity);
        mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleActionBar(3, preTitle, preTitlePicId,
                getString(R.string.evaluate_title), 0, null, 0);
        mTitleBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {
            @Override
            public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                switch (clicked) {
                    case LEFT:
                        closeProgressLayer();
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });

        mWebView = (WebView)findViewById(R.id.evaluation_web_view);
        mWebView.setWebViewClient(new AuthWebViewClient());
        mWebView.setWebChromeClient(new AuthWebChromeClient());
        mWebView.setVisibility(View.VISIBLE);

        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSupportZoom(false);

        CookieSyncManager.createInstance(this);
        CookieManager cookieMgr = CookieManager.getInstance();
        cookieMgr.setAcceptCookie(true);
        // Stored cookies are cleared, so none left from an earlier session are sent with the page
        // request.
        cookieMgr.removeAllCookie();

        Account acc = AccountDao.getCurrent();
        // Without a signed-in account there is no session to send, so the screen is left and
        // loadServer stays false.
        if (acc == null) {
            onBackPressed();
        } else {
            // The page is authenticated through this session cookie sent as a request header.
            String cookieString = "sessionid=" + acc.userid + "-" + acc.token;
            cookieHeader.put("Cookie", cookieString);
            loadServer = true;
        }
    }

    private class AuthWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress reaches 100 for every completed load; the flag limits the close to the
            // first one.
            if (newProgress == 100 && loadServer) {
                loadServer = false;
                closeProgressLayer();
            }
            LogUtils.d(String.valueOf(newProgress));
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtils.i("onJsAlert");
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            LogUtils.i("onJsConfirm");
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogUtils.i("onJsPrompt");
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    private class AuthWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every followed link itself, keeping navigation
            // inside this view.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A failed load also ends the loading state so the progress layer does not stay up.
            if (loadServer) {
                loadServer = false;
                closeProgressLayer();
            }
            LogUtils.d(failingUrl + " " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar's middle text follows the title of whichever page last finished loading.
            mTitleBar.setMiddleText(view.getTitle());
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error aborts that load instead of proceeding.
            handler.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so after the user edits the profile from one of the
        // dialogs the profile is fetched and the age checked again.
        Profile profile = ProfileDao.getCurrent();
        userId = profile.kidUserId;
        loadProfileEx(true);
    }
    
    private void loadProfileEx(boolean isShowProgressBar) {
        if (isShowProgressBar) {
        	showProgressLayer(getString(R.string.evaluate_web_loading));
        }
        
        TaskUtil.TaskThread mProfileThread = TaskUtil.executeProtocol(new GetXrepTask(), new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int stateCode, HztException lastException) {
                closeProgressLayer();                
                if (mProfile != null) {

                    checkChildBirthday();
                }else{
                    finish();
                }
                // A non-zero state code is reported after the profile handling, whether or not a
                // profile was obtained.
                if (stateCode != 0) {
                    onException(stateCode, lastException, -1);
                }
            }
        });
        registerThread(mProfileThread);   
    }
    
    private class GetXrepTask extends AbstractTask {
        @Override
        public void execute() throws Exception {
            // A HztException is not rethrown: the activity finishes here and mProfile keeps its
            // earlier value; any other exception leaves execute.
            try {
            	ProfileProtocol protocol = ProfileProtocol.getXrepProtocol(userId);
                protocol.execute();
                mProfile = protocol.getXrepProfile();
            } catch (HztException e) {
                finish();
            }
        }
    }

    private void loadUrlWithWebView() {
        // Called only from checkChildBirthday, once the child is found to be under seven.
        mWebView.loadUrl(URL, cookieHeader);
    }

    private void checkChildBirthday() {
        Calendar calendar = mProfile.birthDay;
        // A missing birthday or one at epoch zero counts as unset; the alert appears only when
        // isShowing() is true, otherwise the check just stops.
        if (calendar == null || calendar.getTimeInMillis() == 0) {//如果小朋友的信息没有出生日期，需要提示用户设置好。
        	closeProgressLayer();
        	if(isShowing()){
        		needSettingAlert();
        	}
        	return;
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar curCalendar = Calendar.getInstance();
        int curYear = curCalendar.get(Calendar.YEAR);
        int curMonth = curCalendar.get(Calendar.MONTH);
        int curDay = curCalendar.get(Calendar.DAY_OF_MONTH);

        // Age is compared field by field rather than by subtracting dates. For a child born on the
        // 10th of some month, checked seven years later: in the month before, the years match and
        // the birth month is greater, so the page loads; on the 10th itself the day is not
        // greater, so the child counts as seven and is refused.
        if (year + 7 > curYear) {
            loadUrlWithWebView();   //小于七岁
        } else {
            if (year + 7 == curYear) {  //如果是七岁,再判断月份、具体日期
                if (month > curMonth) {
                    loadUrlWithWebView();
                } else if (month == curMonth) {
                    if (day > curDay) {
                        loadUrlWithWebView();
                    } else {
                    	closeProgressLayer();
                        birthdayNotAllowAlert();
                    }
                } else {
                	 closeProgressLayer();
                     birthdayNotAllowAlert();
                }
            } else {
            	// Reached when year + 7 is below the current year, so month and day are not
            	// consulted.
            	closeProgressLayer();                                            //大于七岁   
                birthdayNotAllowAlert();
            }
        }
    }
    
    private void needSettingAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.evaluate_title);
        builder.setMessage(R.string.evaluate_age_not_set);
        DialogInterface.OnClickListener clickListener1 = new DialogInterface.OnClickListener() {
           
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepting opens profile editing for the same child so the birthday can be set;
                // onResume repeats the check on return.
                Intent it = new Intent(EvaluationActivity.this, ProfileEditActivity.class);
            	it.putExtra("com.torlaren.minhang.jia.String", userId);
            	startActivityWithTitle(it, curTitle, 0);
            }
        };
        
        DialogInterface.OnClickListener clickListener2 = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Declining closes the evaluation screen.
            	finish();
            }
        };
        
        builder.setPositiveButton(R.string.common_ok, clickListener1);
        builder.setNegativeButton(R.string.common_cancel, clickListener2);
        AlertDialog localAlertDialog = builder.create();
        localAlertDialog.show();    
    }

    /**
     * Offers the same two choices as needSettingAlert, edit the profile or close the screen, with
     * a message about the age limit instead.
     */
    private void birthdayNotAllowAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.evaluate_title);
        builder.setMessage(R.string.evaluate_age_not_allow);
        DialogInterface.OnClickListener clickListener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(EvaluationActivity.this, ProfileEditActivity.class);
                it.putExtra("com.torlaren.minhang.jia.String", userId);
                startActivityWithTitle(it, curTitle, 0);
            }
        };

        DialogInterface.OnClickListener clickListener2 = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };

        builder.setPositiveButton(R.string.common_ok, clickListener1);
        builder.setNegativeButton(R.string.common_cancel, clickListener2);

        AlertDialog localAlertDialog = builder.create();
        localAlertDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
