/*
 * Lets the user pick a publishing range from a list and returns the chosen ids to the caller. The
 * id list passed in by the starting intent seeds the adapter. Row taps change the selection
 * through the adapter. The title bar's right button sends the adapter's selected ids back with
 * RESULT_OK, and the left button goes back.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.RangeAdapter;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;

public class PublishRangeActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
    private TitleActionBar mTitleActionBar;
    private ListView rangeListView;
    private RangeAdapter mAdapter;
    private ArrayList<String> mRangeIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.publish_range_activity);

        if (!mInitViewFail) {

            // The incoming range ids travel under the same extra key used for the result, so a
            // caller can pass back a previous selection. The list is null if the extra is absent.
            mRangeIdList = getIntent().getStringArrayListExtra("com.torlaren.minhang.jia.String");

            curTitle = getString(R.string.publish_choose_range_title);
            //init the title bar
            mTitleActionBar = (TitleActionBar) findViewById(R.id.publish_range_title);
            // The left button shows the previous screen's title and picture from BaseActivity. The
            // right button carries the OK label.
            mTitleActionBar.setTitleActionBar(1, preTitle, preTitlePicId,
                    curTitle, getString(R.string.common_ok));
            mTitleActionBar.setTitleActionBarListener(this);

            rangeListView = (ListView) findViewById(R.id.range_list);

            mAdapter = new RangeAdapter(this, mRangeIdList);
            rangeListView.setAdapter(mAdapter);

            rangeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mAdapter.setSelected(position);
                }
            });
        }
    }

    /**
     * Turns the OK button's clickability on or off. Nothing in this class calls it, so whatever
     * changes the selection must drive it.
     */
    public void setFinishButtonEnabled(boolean enabled) {
        mTitleActionBar.setRightButtonClickable(enabled);
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
            case LEFT:
                onBackPressed();
                break;
            // mRangeIdList is replaced with the adapter's current selection before the result is
            // set and the activity finishes.
            case RIGHT:
                Intent data = new Intent();
                mRangeIdList = mAdapter.getSelectedId();
                data.putStringArrayListExtra("com.torlaren.minhang.jia.String", mRangeIdList);
                this.setResult(RESULT_OK, data);
                this.finish();
                break;
            default:
                break;
        }
    }
}
