/*
 * Lists one day's nurse food records, first from the local database through NurseHeadListDao and
 * then through a NurseFoodRequest sent over TaskUtils. The date text in dateView is the shared
 * state: loading, refreshing, loading more and building the id string all read it and convert it
 * with stripDateSeparators. The static date pattern is filled in onCreate, and the date helpers
 * depend on it. The previous-day and next-day layouts get listeners that share one Calendar, and
 * updateList switches between the list and an empty-state image.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaren.minhang.Tool.CTMViews.NormalPullView;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.R;
import com.torlaren.minhang.codes.request.NurseFoodRequest;
import com.torlaren.minhang.codes.ui.adapter.NurseHeadListAdapter;
import com.torlaren.minhang.database.dao.NurseHeadListDao;
import com.torlaren.minhang.database.entity.NurseHeadList;
import com.jingchen.pulltorefreshandload.PullToRefreshLayout;
import com.jingchen.pulltorefreshandload.pullableview.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecipeListActivity extends AppCompatActivity implements com.jingchen.pulltorefreshandload.PullToRefreshLayout.OnRefreshListener {

    TextView dateView;
    private LinearLayout prevDayLayout;
    private LinearLayout nextDayLayout;
    private PullableListView listView;
    private TitleActionBar titleBar;

    NormalPullView pullView;

    /**
     * Replaced by queryRecords with the DAO result, and handed to each new adapter.
     */
    private List items = new ArrayList();


    /**
     * Static and empty until onCreate loads them from resources, so getToday and the date helpers
     * need onCreate to have run.
     */
    private static String dateFormat = "";
    private static String todayLabel = "";

    ImageView emptyImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_list);
        dateFormat = getString(R.string.date_format_month_day);
        todayLabel = getString(R.string.today);
        initViews();

        pullView.setOnRefreshListener(this);
        loadData();
        pullView.autoRefresh();
    }

    /**
     * A new adapter is built on every call, and the empty image replaces the pull view whenever
     * there are no records.
     */
    final void updateList() {
        if (items != null && items.size() > 0) {
            emptyImage.setVisibility(View.GONE);
            pullView.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            pullView.setVisibility(View.GONE);
        }
        NurseHeadListAdapter adapter = new NurseHeadListAdapter(this, items);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private void initViews() {
        titleBar = (TitleActionBar) findViewById(R.id.title_recipe_list);
        dateView = (TextView) findViewById(R.id.date_label_recipe_list);
        pullView = (NormalPullView) findViewById(R.id.refresh_view_recipe_list);
        listView = (PullableListView) findViewById(R.id.listview_recipe_list);
        prevDayLayout = (LinearLayout) findViewById(R.id.prev_day_recipe_list);
        nextDayLayout = (LinearLayout) findViewById(R.id.next_day_recipe_list);
        emptyImage = (ImageView) findViewById(R.id.empty_recipe_list);

        titleBar.configure(1, getString(R.string.back), 0,
                getString(R.string.edit), 0, getString(R.string.done), 0);
        titleBar.setTitleActionBarListener(new RecipeListTitleBarListener(this));
    }

    /**
     * Shows today's locally stored records first, then sends the request for the same date. The
     * single Calendar starts at the current time and is shared by both day listeners.
     */
    final void loadData() {
        final String dateText = getToday();
        dateView.setText(dateText);
        queryRecords(stripDateSeparators(dateText));
        sendRequest(stripDateSeparators(dateText));
        final Calendar calendar = Calendar.getInstance();
        prevDayLayout.setOnClickListener(new RecipeDateSelectClickListener(this, calendar));
        nextDayLayout.setOnClickListener(new RecipeWeekSelectClickListener(this, calendar));
        updateList();
    }

    /**
     * replaceAll treats each separator resource string as a regular expression. The month-day and
     * year-month separators become "-" and the year-month-day one is removed.
     */
    String stripDateSeparators(String dateText) {
        return dateText.replaceAll(getString(com.torlaren.minhang.codes.R.string.date_separator_month_day), "-")
                .replaceAll(getString(com.torlaren.minhang.codes.R.string.date_separator_year_month), "-")
                .replaceAll(getString(R.string.date_separator_year_month_day), "");
    }

    public static String getToday() {
        return new SimpleDateFormat(dateFormat).format(new Date(System.currentTimeMillis()));
    }

    /**
     * Moves the given Calendar back one day and formats it. The calendar itself is changed, so
     * repeated calls on a shared instance keep stepping backwards.
     */
    public String getPreviousDate(Calendar calendar) {
        ((Calendar) calendar.clone()).clear();
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat(dateFormat).format(calendar.getTime());

    }

    /**
     * Moves the given Calendar forward one day, changing the caller's instance.
     */
    public String getNextDate(Calendar calendar) {
        ((Calendar) calendar.clone()).clear();
        calendar.add(Calendar.DATE, 1);
        return new SimpleDateFormat(dateFormat).format(calendar.getTime());

    }

    List queryRecords(String date) {
        // Clearing empties the list the current adapter holds before items is pointed at the new
        // query result.
        if (items != null && items.size() > 0) {
            items.clear();
        }
        items = NurseHeadListDao.findByTime(date);
        return items;
    }

    final void sendRequest(String date) {
        // The date goes to the callback as well as the request.
        TaskUtils.start(NurseFoodRequest.forTime(this, date),
                new RecipeListRefreshCallback(this, date));
    }


    /**
     * Queries the records for the displayed date again and joins all of their food ids with "_",
     * for example ids [a, b] and [c] give "a_b_c". Only the very first id of the first record
     * skips the separator, so if the first record has no ids, [] and [c] give "_c".
     */
    final StringBuffer buildFoodIdString() {
        List<NurseHeadList> items = NurseHeadListDao.findByTime(stripDateSeparators(dateView.getText().toString()));
        StringBuffer nurseFoodIdsString = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).nurseFoodIdsList.size(); j++) {
                if (i == 0 && j == 0) {
                    nurseFoodIdsString.append((String) items.get(i).nurseFoodIdsList.get(j));
                } else {
                    nurseFoodIdsString.append("_").append((String) items.get(i).nurseFoodIdsList.get(j));
                }

            }
        }
        return nurseFoodIdsString;
    }

    final void submitFoods(StringBuffer nurseFoodIdsString, String dateNew) {
        TaskUtils.start(NurseFoodRequest.forFoodIds(nurseFoodIdsString),
                new RecipeListLoadCallback(this, dateNew));
    }

    @Override
    public void onRefresh(PullToRefreshLayout layout) {
        // Pull-to-refresh and load-more both resend the request for the displayed date.
        sendRequest(stripDateSeparators(dateView.getText().toString()));
    }

    @Override
    public void onLoadMore(PullToRefreshLayout layout) {
        sendRequest(stripDateSeparators(dateView.getText().toString()));
    }
}
