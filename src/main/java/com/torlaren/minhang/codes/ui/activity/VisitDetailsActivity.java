/*
 * Lists either visit records or emotion records, both received as serializable lists in the
 * launching intent. The type extra picks which list, adapter, title and count text are shown, and
 * the close button gets VisitDetailsCloseListener.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.ui.adapter.EmotionAdapter;
import com.torlaren.minhang.codes.ui.adapter.VisitListAdapter;

import java.util.List;

public class VisitDetailsActivity extends Activity {

    private RecyclerView list;
    private RelativeLayout closeLayout;
    private RelativeLayout backLayout;
    private TextView closeLabel;
    private TextView titleView;
    private TextView countView;
    private View topBar;
    private View bottomBar;
    private List visitNotes;
    private List emotionNotes;
    private VisitListAdapter adapter;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_recode);
        // Both lists are read every time; only the one chosen by type is used.
        visitNotes = (List) getIntent().getSerializableExtra(
                "com.hzt.visitnote");
        emotionNotes = (List) getIntent().getSerializableExtra(
                "com.hzt.emotiontnote");
        // Must be non-null, since initViews calls equals on it.
        type = getIntent().getStringExtra("type");
        initViews();
    }

    protected void initViews() {

        list = (RecyclerView) findViewById(R.id.list);
        closeLayout = (RelativeLayout) findViewById(R.id.back_layout_new);
        backLayout = (RelativeLayout) findViewById(R.id.visit_back_layout);

        titleView = (TextView) findViewById(R.id.title_view);
        closeLabel = (TextView) findViewById(R.id.close_label);
        countView = (TextView) findViewById(R.id.exist_count);
        titleView.setTextColor(getResources().getColor(R.color.action_bar_green));

        topBar = findViewById(R.id.visit_details_titlebar);
        // The title bar and close button are forced visible and coloured green in code rather than
        // left to the layout.
        topBar.setVisibility(View.VISIBLE);
        closeLayout.setVisibility(View.VISIBLE);
        closeLabel.setText("关闭");
        closeLabel.setTextColor(getResources().getColor(R.color.action_bar_green));

        bottomBar = findViewById(R.id.wxentry_bottombar);
        findViewById(R.id.root_view).setBackgroundColor(
                getResources().getColor(R.color.white_bg));

        // The RecyclerView needs a layout manager before it can lay out any rows; this one gives a
        // vertical list.
        list.setLayoutManager(new LinearLayoutManager(this));

        String title = null;
        String existString = null;
        int num = 0;
        // Exactly "visit" selects the visit notes with VisitListAdapter; any other value shows the
        // emotion notes with EmotionAdapter. Only the visit adapter is kept in the field.
        if (type.equals("visit")) {
            adapter = new VisitListAdapter(this, visitNotes);

            list.setAdapter(adapter);
            title = getString(R.string.visit_records);
            num = visitNotes.size();
            existString = getString(R.string.visit_records_exist);
        } else {
            EmotionAdapter emotionAdapter = new EmotionAdapter(this, emotionNotes);
            list.setAdapter(emotionAdapter);
            title = getString(R.string.emotion_records);
            num = emotionNotes.size();
            existString = getString(R.string.emotion_records_exist);
        }
        titleView.setText(title);
        // The count line is visit_num formatted with the list size, followed by the matching exist
        // text; e.g. 3 emotion notes give visit_num filled with 3, then emotion_records_exist.
        countView.setText(String.format(getString(R.string.visit_num), num)
                + existString);
        closeLayout.setOnClickListener(new VisitDetailsCloseListener(this));

    }

}
