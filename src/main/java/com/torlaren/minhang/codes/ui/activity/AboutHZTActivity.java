/*
 * Shows the about screen. onCreate inflates the layout, and initViews binds the title bar and
 * fills the version label from AppUpdateHelper; for example, a version name of 2.3.1 is shown as
 * "V 2.3.1". Taps on the title bar's buttons come back through onAlignChanged.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.util.AppUpdateHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

// 关于我们页面，有版本号
public class AboutHZTActivity extends BaseActivity implements AlignChangeListener{
    private TitleActionBar titleActionBar;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutme_and_suggestions_view);
        initViews();
    }

    private void initViews() {
        titleActionBar = (TitleActionBar) findViewById(R.id.titlebar);
        versionText = (TextView) findViewById(R.id.version_num);
        // The activity itself is the title bar listener, so button taps arrive in onAlignChanged
        // below.
        titleActionBar.setTitleActionBarListener(this);
        titleActionBar.configure(3, getString(R.string.app_name), titlePicId,
                getResources().getString(R.string.settings_more_feedback), getResources().getString(R.string.back));
        versionText.setText("V " + AppUpdateHelper.getAppVersionName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onAlignChanged(Alignment align) {
        // Only LEFT is handled: it goes back and then logs the tap. Any other alignment is
        // ignored.
        switch (align) {
            case LEFT:
                this.onBackPressed();
                HztApp.logButtonClick("关于我们返回按钮点击");
                break;
            default:
                break;
        }
    }
}
