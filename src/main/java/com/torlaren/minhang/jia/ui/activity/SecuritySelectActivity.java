/*
 * Shows three rows that each open SecurityActivity with Type 3 and a flag of 1, 2 or 3 for the row
 * tapped. The account string from the incoming String extra is passed on when allowed. Setup runs
 * only when mInitViewFail is false.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.views.TitleActionBar;

public class SecuritySelectActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {

    private String preAccount;
    private TitleActionBar mTitleActionBar;
    private RelativeLayout rl_se;
    private RelativeLayout rl_email;
    private RelativeLayout rl_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_select_activity);

        if (!mInitViewFail) {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    // preAccount stays null if the intent or its extras are missing, and no
                    // account is then passed on.
                    preAccount = getIntent().getExtras().getString("com.torlaren.minhang.jia.String");
                }
            }

            curTitle = getResources().getString(R.string.se_qu_account_title);
            // 设置TitleActionBar
            mTitleActionBar = (TitleActionBar) findViewById(R.id.pwd_confirm_qa_bar);
            mTitleActionBar.setTitleActionBarListener(this);
            mTitleActionBar.setTitleActionBar(3, getResources().getString(
                    R.string.common_back), 0, curTitle, null);
            
            rl_se = (RelativeLayout) findViewById(R.id.ll_se_item);
            rl_se.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startSecurityActivity(1);

                }
            });

            rl_email = (RelativeLayout) findViewById(R.id.ll_email_item);
            rl_email.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startSecurityActivity(2);

                }
            });

            rl_phone = (RelativeLayout) findViewById(R.id.ll_phone_item);
            rl_phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startSecurityActivity(3);

                }
            });

        }

    }

    /**
     * Only LEFT has an effect and closes the screen; RIGHT and other buttons are ignored.
     */
    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
            case LEFT:
                finish();
                break;
            case RIGHT:
                break;
            default:
                break;
        }
    }

    private void startSecurityActivity(int flag) {
        Intent it = new Intent(SecuritySelectActivity.this, SecurityActivity.class);
        it.putExtra("com.torlaren.minhang.jia.Type", 3);
        // The account is passed on only when it is present and flag is not 3; for flag 2 it must
        // also match the email pattern. For example, "user" is passed for flag 1 but dropped for
        // flag 2, and flag 3 never receives it.
        if ((preAccount != null)
                && (!(flag == 2) || preAccount
                        .matches("^([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$"))
                && (flag != 3)) {
            it.putExtra("com.torlaren.minhang.jia.Object", preAccount);
        }
        it.putExtra("com.torlaren.minhang.jia.flag", flag);
        startActivity(it);
    }

}
