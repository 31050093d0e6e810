/*
 * Holds process-wide state: onCreate stores the singleton, runs the radio initialisation once
 * while tracking progress in initState, and the static helpers supply a Context, cache the package
 * version code and stop playback. getMyApplicationContext prefers the application context of
 * mTopActivity while it is not finishing, otherwise the stored instance.
 */
package com.torlaren.fradio;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torlaren.fradio.ui.BaseActivity;
import com.torlaren.fradio.utils.RadioUtils;

public class FRadioApplication extends Application {
    /**
     * Not assigned in this class; only read by isTopActivityAvailable and getMyApplicationContext.
     */
    public static BaseActivity mTopActivity = null;
    private static FRadioApplication instance;
    
    public static final int INIT_STATE_NOT_INITED = 1;
    public static final int INIT_STATE_INITING = 2;
    public static final int INIT_STATE_INITED = 3;
    
    public static int mVersionCode;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String TAG = "mt";
    
    public static int initState = INIT_STATE_NOT_INITED;
    
    
    @Override
    public void onCreate() {
    	Log.e(TAG, "application onCreate");
        super.onCreate();
        instance = this;
        // The guard stops initApp from running again once initState has left NOT_INITED in this
        // process.
        if (initState == INIT_STATE_NOT_INITED) {
            initApp();
        }
    }
    
    public void initApp() {
        // If RadioUtils.initRadio throws, initState stays INITING and onCreate will not call
        // initApp again.
        initState = INIT_STATE_INITING;
        RadioUtils.initRadio(this);
        initState = INIT_STATE_INITED;
    }

    public void exitApp(boolean isStopPlayingService) {
        if (isStopPlayingService) {
        	RadioUtils.stop(instance);
        }
    }

    public static FRadioApplication getInstance() {
        return instance;
    }

    public static final Context getMyApplicationContext(){
    	Context ctx;
    	if(isTopActivityAvailable()){
    		ctx = mTopActivity.getApplicationContext();
    	}else{
    		ctx = FRadioApplication.getInstance();
    	}
    	return ctx;
    }
    
    public static void getVersionCode(Context context) {
        // Looks up the package only while no positive code is cached, so a failed lookup leaves 0
        // and a later call tries again.
        if (mVersionCode <= 0 && context != null) {
            PackageInfo pInfo = null;
            try {
                pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            mVersionCode = (pInfo != null) ? pInfo.versionCode : 0;
        }
    }
    
    public static final boolean isTopActivityAvailable(){
    	return mTopActivity != null && !mTopActivity.isFinishing();
    }
}
