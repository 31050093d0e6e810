/*
 * Shows the play history as a list and marks the item that is playing. On each resume it reads a
 * JSON array from the page cache under user "UserVisitor" and key "playListHistory", fills
 * listData in reverse order, binds the radio service and registers for PROGRAM_CHANGED broadcasts;
 * onPause undoes the binding and the registration. The selected row is held both in
 * selectedListItemPosition and in each AlbumItem's selected flag, and it is updated from a click,
 * from the index the player activity returns, from the service's playing item and from broadcasts.
 * Clicking a row starts ActivityPlay with the whole list and the clicked index.
 */
package com.torlaren.fradio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.AlbumInfo;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.database.PageCacheTableHandler;
import com.torlaren.fradio.ui.BaseActivity;
import com.torlaren.fradio.ui.adapter.ListAdapter;

import java.util.ArrayList;

public class ActivityPlayListHistory extends BaseActivity implements AdapterView.OnItemClickListener,
        ListAdapter.ListItemChangeObserver, View.OnClickListener {

    private ListView mListView;

    private ListAdapter mAdapter;

    private ArrayList<AlbumItem> listData;

    private PageCacheTableHandler pageCache;

    private TextView mTextViewTitle;

    private RadioReceiver receiver;

    /**
     * -1 means no row is selected; any other value indexes listData, and the matching item's
     * selected flag is cleared before the index moves.
     */
    private int selectedListItemPosition = -1;

    private AlbumInfo albumInfo;

    private static final String TAG = "mt";

    public ActivityPlayListHistory() {
        pageCache = new PageCacheTableHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested after the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_playlist_history);
        super.onCreate(savedInstanceState);

        findViewById(R.id.layout_back).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listView_playlist_history);
        mTextViewTitle = (TextView) findViewById(R.id.title_content);
        mTextViewTitle.setText("播放历史");
        receiver = new RadioReceiver();

        // 初始化albumInfo对象，表明是播放历史操作
        albumInfo = new AlbumInfo();
        // The fixed id marks the AlbumInfo sent to the player as this history list rather than a
        // real album.
        albumInfo.setId("PlayListHistory");
    }

    private void loadHistory() {
        // A null result leaves listData untouched, so an empty cache shows whatever the list
        // already held.
        String strJsonHistory = pageCache.getNoDeleteByUserId("UserVisitor", "playListHistory");
        if (strJsonHistory != null) {
            // The list is cleared before refilling because loadHistory runs on every resume and
            // every broadcast; without it entries would repeat.
            listData.clear();
            JSONArray jArray = JSON.parseArray(strJsonHistory);
            // 倒序加载，最近播放的排在最前
            for (int i = jArray.size() - 1; i >= 0; i--) {
                // Each element is serialized back to text and parsed as an AlbumItem; stored [A,
                // B, C] gives listData [C, B, A].
                listData.add(JSON.parseObject(jArray.get(i).toString(), AlbumItem.class));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        unbindMyService();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        unbindMyService();
        // Clearing the reference makes onItemClick skip its playing-item check until the service
        // is bound again.
        mRadioService = null;
        // Pairs with registerReceiver in onResume, so each resume registers the receiver once and
        // each pause removes it.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list and adapter are built only on the first resume; later resumes keep the same
        // list instance, which loadHistory refills in place so the adapter stays attached to it.
        if (listData == null || mAdapter == null) {
            listData = new ArrayList<AlbumItem>();
            mAdapter = new ListAdapter(this, listData);

            mListView.setOnItemClickListener(this);
            mListView.setAdapter(mAdapter);
            mAdapter.setObserver(this);
        }

        loadHistory();

        bindRadioService(this);

        // 注册播放器广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torlaren.fradio.intent.action.PROGRAM_CHANGED");

        registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the startActivityForResult call in onItemClick.
        if (requestCode == 0) {
            Log.v(TAG, "received result code: " + resultCode);
            // The result code is the index the player ended on (0 included); RESULT_OK (-1)
            // leaves the selection as it is.
            if (resultCode >= 0) {
                if (selectedListItemPosition != -1)
                    (listData.get(selectedListItemPosition)).setSelected(false);
                // The result is used directly as an index into listData; a result of 2 flags the
                // third row and unflags the old one.
                selectedListItemPosition = resultCode;
                (listData.get(selectedListItemPosition)).setSelected(true);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getSelectPosition() {
        return selectedListItemPosition;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            // 重复点击播放列表中当前正在播放的节目
            AlbumItem album_item = mRadioService != null ? mRadioService.getPlayingAlbumItem() : null;
            // Items are compared by id; a click on the item already playing returns without
            // starting the player again, while a null service or a RemoteException falls through
            // to the launch.
            if (album_item != null && album_item.getId().equals(this.listData.get(position).getId())) {
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if(selectedListItemPosition != -1){
            (listData.get(selectedListItemPosition)).setSelected(false);
        }
        selectedListItemPosition = position;
        (listData.get(position)).setSelected(true);
        mAdapter.notifyDataSetChanged();

        Intent mIntent = new Intent(ActivityPlayListHistory.this, ActivityPlay.class);
        // The player gets the index, the list, and an AlbumInfo holding that same list.
        mIntent.putExtra("albumItemIdx", position);
        mIntent.putParcelableArrayListExtra("itemList", listData);
        albumInfo.setAlbumItems(listData);
        mIntent.putExtra("albumInfo", albumInfo);
        startActivityForResult(mIntent, 0);
    }

    @Override
    public void afterConnectedRadioService() {
        try {
            // Assumes mRadioService has been set by the time this callback runs.
            AlbumItem album_item = mRadioService.getPlayingAlbumItem();
            // 更新适配器的列表状态
            notifyListViewWhileDataChanged(album_item);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * With an item, every row is flagged or unflagged by comparing ids, and the last matching
     * index is stored; with a null item, the index is recovered from whichever row is already
     * flagged.
     */
    private void notifyListViewWhileDataChanged(AlbumItem album_item) {
        if (album_item != null && listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                // 判断专辑Id，标记当前播放专辑
                if (album_item.getId().equals(listData.get(i).getId())) {
                    selectedListItemPosition = i;
                    (listData.get(i)).setSelected(true);
                } else {
                    (listData.get(i)).setSelected(false);
                }
            }
        } else if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                if ((listData.get(i)).isSelected()) {
                    selectedListItemPosition = i;
                }
            }
        }

        mAdapter.notifyDataSetChanged();

        Log.e(TAG, "activityPlayListHistory: selectedListItemPosition=" + selectedListItemPosition);

        if (selectedListItemPosition != -1) {
            // Scrolls the list so the selected row is in view.
            mListView.setSelection(selectedListItemPosition);
        }
    }

    /**
     * 广播接收者 接收服务中发送的广播，并对广播按类型进行处理
     */
    public class RadioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "receive intent: " + intent.toString() + " action: " + intent.getAction());
            try {
                // Switching on a null action throws a NullPointerException, which the catch below
                // logs.
                switch (intent.getAction()) {
                // 处理音频播放或者切换的广播
                    case "com.torlaren.fradio.intent.action.PROGRAM_CHANGED":
                        AlbumItem album_item = intent.getParcelableExtra("album_item");
                        // The history is reloaded before marking so the match runs against the
                        // list as it is now stored.
                        loadHistory();
                        notifyListViewWhileDataChanged(album_item);
                        Log.i(TAG, "ACTION_PROGRAM_CHANGED");
                        break;

                    default:
                        Log.w(TAG, "unknown intent: " + intent.toString());
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

        }

    }
}
