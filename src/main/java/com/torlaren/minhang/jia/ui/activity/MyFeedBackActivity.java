/*
 * Collects feedback text plus an optional email and phone, and sends them through
 * MyFeedBackProtocol.feedback using TaskUtil. The submit button accepts one click per 20 seconds,
 * tracked in lastClicktime, then checks the contact fields before submitting. A zero result code
 * clears the fields and closes the screen; any other code shows a failure toast. The refresh,
 * scroll-over and item-click callbacks have empty bodies, and only the title bar's left button
 * acts.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.MyFeedBackProtocol;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.widget.ElasticRefreshView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyFeedBackActivity extends BaseActivity implements AdapterView.OnItemClickListener, ElasticRefreshView.OnRefreshListener, ElasticRefreshView.OnScrollOverListener, TitleActionBar.TitleActionBarListener {

    private EditText mInputAdviceEditext;//意见
    private EditText mInputEmail;//邮箱
    private EditText mInputMobile;//手机号码
    private TitleActionBar mTitleActionBar;
    private Button mBtn;
    private  boolean isFalg = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ideaback);
        initUI();

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // lastClicktime starts at 0, so the first click passes. The timestamp is set
                // before validation, so a rejected email or empty content still starts the
                // 20-second wait. For example, a bad email at time t means a click at t+5s gets
                // the "submit frequently" toast.
                if( System.currentTimeMillis() - lastClicktime > 20000 &&  ! isFalg  ) {
                    lastClicktime = System.currentTimeMillis();

                    // If both contact fields are empty, the feedback is submitted without contact
                    // data. Otherwise the email must match the pattern, so a phone number with an
                    // empty email gets the invalid-email toast.
                    if(TextUtils.isEmpty(mInputEmail.getText().toString()) && TextUtils.isEmpty(mInputMobile.getText().toString())){

                        requestSubmit(mInputAdviceEditext.getText().toString(),mInputEmail.getText().toString(),mInputMobile.getText().toString());

                    }else if(mInputEmail.getText().toString().matches("^([a-zA-Z0-9_+-])+((\\.([a-zA-Z0-9_+-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+){1,})$")){

                        requestSubmit(mInputAdviceEditext.getText().toString(), mInputEmail.getText().toString(), mInputMobile.getText().toString());

                    }  else{
                        Toast.makeText(MyFeedBackActivity.this, R.string.feedback_invalid_Email, Toast.LENGTH_SHORT).show();
                    }
                    // The click report is sent on every click that passes the rate limit, whether
                    // or not the input was valid.
                    HztApp.clickEReport("意见反馈" + getString(R.string.survey_submit));
                }else{
                    Toast.makeText(mActivity,MyFeedBackActivity.this.getString(R.string.feedback_submitfrequently),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        mInputAdviceEditext = (EditText) findViewById(R.id.edittext_idea);
        mInputEmail = (EditText) findViewById(R.id.email_idea);
        mInputMobile = (EditText) findViewById(R.id.phone_idea);
        mTitleActionBar = (TitleActionBar) findViewById(R.id.feedback_title);
        mBtn = (Button) findViewById(R.id.button_ideaback);
        ScrollView mScrollView = (ScrollView) findViewById(R.id.ideaback_scrollview);
        // Scrolls the form back to the top when the screen opens.
        mScrollView.smoothScrollTo(0,0);

        mTitleActionBar.setTitleActionBar(3, getString(R.string.settings_manage_title), 0, "意见反馈", null);
        mTitleActionBar.setTitleActionBarListener(this);


    }

    private String encodeStr(String str) {
        try {
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }


    private void sendInfo(String adviceInfo) {

    }

    /**
     * Time in milliseconds of the last accepted click. Only the submit handler reads or writes it.
     */
    private long lastClicktime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScrollOvered() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
            case LEFT:
                onBackPressed();
                break;
            default:
                // do nothing
        }
    }
    private void requestSubmit(String content ,String email,String phone){

        // Empty content is rejected here, after the rate limit has already recorded the click.
        if(TextUtils.isEmpty(content)){
            Toast.makeText(mActivity,"请输入反馈内容，谢谢！",Toast.LENGTH_SHORT).show();
        }else {
            TaskUtil.executeProtocol(MyFeedBackProtocol.feedback(content, email, phone), new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int code, HztException exception) {
                    // Only a code of 0 counts as success. The exception argument is not read, so
                    // every other code gets the same failure toast.
                    if (code == 0) {
                        Toast.makeText(mActivity, "提交成功！", Toast.LENGTH_SHORT).show();
                        // The fields are cleared before finish closes the screen after a
                        // successful submission.
                        mInputAdviceEditext.setText("");
                        mInputEmail.setText("");
                        mInputMobile.setText("");
                        finish();
                    } else {
                        Toast.makeText(mActivity, "提交失败！", Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }
    }
}
