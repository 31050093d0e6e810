/*
 * Runs the radio home screen: it shows a horizontal list of tracks from one recommended album and
 * a vertical list of hot albums filtered by a language tab, and opens play-list, album-list and
 * collection screens on taps. Both lists are loaded the same way: build an API URL, look up its
 * MD5 in a page cache, then either parse the cached body or fetch it over HTTP and cache the
 * reply. Parsed data lands in albumInfos, albumItems and mRecommendAlbumInfo, which the click
 * handlers read by position. When mRadioService is set, the recommended list marks the track being
 * played, and playback callbacks from the base class keep that mark and currentSelectedPosition in
 * step.
 */
package com.torlaren.fradio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.AlbumInfo;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.database.PageCacheTableHandler;
import com.torlaren.fradio.network.NetworkClient;
import com.torlaren.fradio.ui.adapter.HotAlbumsAdapter;
import com.torlaren.fradio.ui.adapter.RecommendMusicAdapter;
import com.torlaren.fradio.utils.ApiUtils;
import com.torlaren.fradio.utils.CommonUtils;
import com.torlaren.fradio.utils.NetworkUtils;
import com.torlaren.fradio.utils.RadioUtils;
import com.torlaren.minhang.Tool.CTMViews.views.HorizontalListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 电台主页面
 */
public class SDKMainActiviy extends BaseActivityWithPlayBar implements View.OnClickListener, AdapterView.OnItemClickListener {


    private TextView mTextViewTitle;
    private RadioGroup mTabLanguageMenuRg;
    private ImageView mBannerIv;
    private RelativeLayout mHotAlbumsRl, mRecommendAlbumRl;
    private ListView mHotAlbumListView;
    private HorizontalListView mRecommendListView;
    
    private RelativeLayout mBackContainer;

    /***页数*/
    private int currentPage = 1;

    /**电台的语言*/
    /**
     * 多语种－1  上海话－2 普通话－3
     */
    private int mLanguageType = 1;

    private HotAlbumsAdapter mHotAlbumsAdapter;
    private RecommendMusicAdapter mRecommendAdapter;
    
    /**
     * Keyed by the MD5 of a request URL and holding the raw JSON body returned for it; a hit skips
     * the network call entirely.
     */
    private PageCacheTableHandler pageCache = new PageCacheTableHandler(this);
    
    /**
     * Hot albums in server order; a tapped row's position indexes straight into this list, so it
     * must stay in step with what the adapter shows.
     */
    private List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
    /**
     * Tracks of the recommended album, cleared and refilled on each parse and then handed both to
     * mRecommendAdapter and to mRecommendAlbumInfo.
     */
    private ArrayList<AlbumItem> albumItems = new ArrayList<AlbumItem>();
    
    /**
     * Stays null until the first recommend response is parsed; startPlayMusic and the playback
     * callbacks check it before use.
     */
    private AlbumInfo mRecommendAlbumInfo = null;
    
    /**
     * Index in the recommended list of the track last known to be playing, or -1 when the playing
     * album is a different one.
     */
    private int currentSelectedPosition = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, as Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sdk_main);
        super.onCreate(savedInstanceState);
        // Views are looked up first because initListener and setAdapters dereference them.
        initViews();
        initListener();
        setAdapters();
        bindRadioService(this);
    }

    private void initViews() {

        mTextViewTitle = (TextView) findViewById(R.id.title_content);
        mTextViewTitle.setText(this.getResources().getString(R.string.app_title));

        mTabLanguageMenuRg = (RadioGroup) findViewById(R.id.tab_language_menu);

        mBannerIv = (ImageView) findViewById(R.id.collect_banner_iv);

        mRecommendAlbumRl = (RelativeLayout) findViewById(R.id.recommend_categroy_container);
        mRecommendListView = (HorizontalListView) findViewById(R.id.recommend_music_grid);
        // Hidden until setRecommendMusic has at least one track to show.
        mRecommendListView.setVisibility(View.GONE);
        mHotAlbumsRl = (RelativeLayout) findViewById(R.id.hot_categroy_container);
        mHotAlbumListView = (ListView) findViewById(R.id.hot_album_list);
        mHotAlbumListView.setFocusable(false);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    private void initListener() {
        // The tab's language code (1, 2 or 3) is passed straight to requestHotData and also
        // stored, so onResume and afterConnectedRadioService reload the same tab.
        mTabLanguageMenuRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.language_multiple_btn) {
                    requestHotData(1, 5);
                    mLanguageType = 1;
                } else if (checkedId == R.id.language_shanghai_btn) {
                    requestHotData(2, 5);
                    mLanguageType = 2;
                } else if (checkedId == R.id.language_mandarin_btn) {
                    requestHotData(3, 5);
                    mLanguageType = 3;
                }
            }
        });
        
        mBannerIv.setOnClickListener(this);
        mRecommendAlbumRl.setOnClickListener(this);
        mRecommendListView.setOnItemClickListener(this);
        // The row position indexes into albumInfos, and that AlbumInfo is parcelled to the
        // play-list screen under "album_info".
        mHotAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Bundle data = new Bundle();
                data.putParcelable("album_info", albumInfos.get(position));
                Intent it = new Intent(SDKMainActiviy.this, ActivityPlayList.class);
                it.putExtras(data);
                startActivity(it);
            }
        });
        mHotAlbumsRl.setOnClickListener(this);
        
        findViewById(R.id.layout_back).setOnClickListener(this);
    }

    private void setAdapters() {
        mHotAlbumsAdapter = new HotAlbumsAdapter(this);
        mHotAlbumListView.setAdapter(mHotAlbumsAdapter);
        
        mRecommendAdapter = new RecommendMusicAdapter(this);
        mRecommendListView.setAdapter(mRecommendAdapter);
    }

    @Override
    protected void onResume() {
        // Both lists reload on every resume; with a cache hit this re-parses the stored body
        // instead of calling the network, which also refreshes the playing mark on the recommended
        // list.
        super.onResume();
        requestRecommendData();
        requestHotData(mLanguageType, 5);
    }
    
    @Override
    public void afterConnectedRadioService() {
        super.afterConnectedRadioService();
        requestRecommendData();
        requestHotData(mLanguageType, 5);
    }
    
    /**
     * Index 0 is passed to the recommend URL builder, and the MD5 of the full URL is the cache
     * key, so each distinct URL gets its own entry. The loading layer is shown only on a cache
     * miss and is closed on success, on failure and on a hit.
     */
    private void requestRecommendData() {
        RequestParams params = new RequestParams();
        final String recommendMusicUrl = ApiUtils.getUriRecommendList(0);
        final String urlKey = CommonUtils.getMD5(recommendMusicUrl);
        String recommendMusicContent = pageCache.get(urlKey);
        if (null == recommendMusicContent) {
            showLoadingLayer(false);
            NetworkClient.getInstance().get(recommendMusicUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    closeLoadingLayer(true);
                    setRecommendMusic(responseString);
                    // The body is cached only after setRecommendMusic returns, so a reply that
                    // makes it throw is never stored.
                    pageCache.set(urlKey, responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    closeLoadingLayer(true);
                    Toast.makeText(SDKMainActiviy.this,
                            getResources().getString(R.string.can_not_get_album_info),
                            Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Log.e("mt", "albume content from cache");
            closeLoadingLayer(true);
            setRecommendMusic(recommendMusicContent);
        }
    }
    
    /**
     * Parses a JSON array of tracks and attaches them to the first hot album. albumInfos must
     * already hold at least one entry, or get(0) throws. Each element is turned back into text
     * with toString and parsed again into an AlbumItem.
     */
    public void setAlbumItems(String albumItemsContent) {
        List<AlbumItem> listData = new ArrayList<AlbumItem>();
        JSONArray data = JSON.parseArray(albumItemsContent);
        for (int i = 0; i < data.size(); i++) {
            listData.add(JSON.parseObject(data.get(i).toString(), AlbumItem.class));
        }
        albumInfos.get(0).setAlbumItems(listData);
    }
    
    /**
     * The whole response object becomes mRecommendAlbumInfo, and its "documents" array becomes the
     * track list. Tracks are added only when mRadioService is set. Each is flagged playing only
     * when the service is playing an album with the same id and its current item id matches.
     */
    private void setRecommendMusic(String recommendAlbumContent) {
        albumItems.clear();
        JSONObject jsonObject = JSON.parseObject(recommendAlbumContent);
        if (null == mRecommendAlbumInfo) {
            mRecommendAlbumInfo = new AlbumInfo();
        }
        Log.e("mt", "recommendAlbumContent : " + recommendAlbumContent);
        mRecommendAlbumInfo = JSON.parseObject(jsonObject.toString(), AlbumInfo.class);
        Log.e("mt", "recommendAlbumInfo : " + mRecommendAlbumInfo.getName() + "recommendAlbumInfo.list : " + jsonObject.getJSONArray("documents"));
        JSONArray recommendMusicList = jsonObject.getJSONArray("documents");
        // With "documents" missing or empty, the adapter and list visibility are left untouched,
        // but the album still receives the cleared, empty albumItems at the end.
        if (recommendMusicList != null && recommendMusicList.size() > 0) {
            try {
                if (mRadioService != null) {
                    // Example: the service is playing album "A" at item "x", and the response is
                    // album "A" with documents [w, x, y]; the flags become false, true, false and
                    // currentSelectedPosition becomes 1. If the album ids differ, or nothing is
                    // playing, all three are false.
                    if (mRadioService.isPlaying()) {
                        if (mRadioService.getPlayingAlbumInfo().getId()
                                .equals(mRecommendAlbumInfo.getId())) {
                            for (int index = 0; index < recommendMusicList.size(); index++) {
                                JSONObject music = recommendMusicList.getJSONObject(index);
                                Log.e("mt", "JSONObject music :" + music.toString());
                                AlbumItem albumItem = JSON.parseObject(recommendMusicList.get(index).toString(), AlbumItem.class);
                                Log.e("mt", "AlbumItem albumItem :" + albumItem.toString());
                                if (mRadioService.getPlayingAlbumItem().getId().equals(albumItem.getId())) {
                                    albumItem.setPlaying(true);
                                    currentSelectedPosition = index;
                                    mRecommendAdapter.setCurrentPlayIndex(index);
                                } else {
                                    albumItem.setPlaying(false);
                                }
                                albumItems.add(albumItem);
                            }
                        } else {
                            for (int index = 0; index < recommendMusicList.size(); index++) {
                                recommendMusicList.getJSONObject(index);
                                AlbumItem albumItem = JSON.parseObject(recommendMusicList.get(index).toString(), AlbumItem.class);
                                albumItem.setPlaying(false);
                                albumItems.add(albumItem);
                            }
                        }
                    } else {
                        for (int index = 0; index < recommendMusicList.size(); index++) {
                            Log.e("mt", "recommendMusicList.get(index) :" + recommendMusicList.get(index).toString());
                            AlbumItem albumItem = JSON.parseObject(recommendMusicList.get(index).toString(), AlbumItem.class);
                            Log.e("mt", "AlbumItem albumItem :" + albumItem.toString());
                            albumItem.setPlaying(false);
                            albumItems.add(albumItem);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecommendAdapter.setAlbumItems(albumItems);
            mRecommendAdapter.notifyDataSetChanged();
            mRecommendListView.setVisibility(View.VISIBLE);
        }
        mRecommendAlbumInfo.setAlbumItems(albumItems);
    }

    /**
     * type is the language code from the tab and count is how many albums are asked for (5 from
     * every caller here). Unlike the recommend path, no loading layer is shown before the network
     * call.
     */
    private void requestHotData(int type, int count) {
        RequestParams params = new RequestParams();
        final String hotAlbumUrl = ApiUtils.getUriHotAlbumsList(type, count, 1, currentPage);
        final String urlKey = CommonUtils.getMD5(hotAlbumUrl);
        String hotAlbumContent = pageCache.get(urlKey);
        if (null == hotAlbumContent) {
            NetworkClient.getInstance().get(hotAlbumUrl, params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    closeLoadingLayer(true);
                    setHotAlbums(responseString);
                    // As with the recommend list, the body is stored only once setHotAlbums has
                    // returned.
                    pageCache.set(urlKey, responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    Toast.makeText(SDKMainActiviy.this,
                            getResources().getString(R.string.can_not_get_album_info),
                            Toast.LENGTH_SHORT).show();
                }

            });

        } else {
            Log.e("mt", "albume content from cache");
            closeLoadingLayer(true);
            setHotAlbums(hotAlbumContent);
        }
    }
    
    /**
     * Each element of "serials" is turned into an AlbumInfo in order, so adapter rows and
     * albumInfos share positions. A missing or empty "serials" also shows the invalid-album toast.
     */
    private void setHotAlbums(String hotAlbumContent) {
        JSONObject jsonObject = JSON.parseObject(hotAlbumContent);
        JSONArray mAlbumsList = jsonObject.getJSONArray("serials");
        // albumInfos is cleared before the check, so a response without "serials" leaves it empty.
        // The adapter is then given the empty list, so no old rows stay shown.
        albumInfos.clear();
        if (mAlbumsList != null && mAlbumsList.size() > 0) {
            for (int i = 0; i < mAlbumsList.size(); i++) {
                mAlbumsList.getJSONObject(i);
                AlbumInfo mAlbumInfo = JSON.parseObject(mAlbumsList.get(i).toString(), AlbumInfo.class);
                albumInfos.add(mAlbumInfo);
            }
            mHotAlbumsAdapter.setAlbums(albumInfos);
        } else {
            mHotAlbumsAdapter.setAlbums(albumInfos);
            Toast.makeText(this, getResources().getString(R.string.invalid_album_info), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Chooses between toggling the current track and starting a new play list. Example: the
     * service plays recommended album "A" at the item in position 1. Tapping position 1 pauses it,
     * or plays it if it is paused, while tapping position 3 sends the album to
     * RadioUtils.sendPlayList starting at 3. If the service is on another album or reports none,
     * the play list is sent as well.
     */
    public void startPlayMusic(int position) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Log.e("mt", "isNetworkAvailable : ok");
            // A null mRecommendAlbumInfo means no recommend response has been parsed yet; this is
            // reported with the missing-playing-info toast.
            if (null != mRecommendAlbumInfo) {
                Log.e("mt", "mRecommendAlbumInfo != null");
                // With mRadioService unset, the tap is ignored without any message.
                if (mRadioService != null) {
                    Log.e("mt", "mRadioService != null");
                    try {
                        AlbumInfo albumInfo = mRadioService.getPlayingAlbumInfo();
                        if (albumInfo != null
                                && albumInfo.getId().equals(mRecommendAlbumInfo.getId())) {
                            Log.e("mt", "albumInfo != null && albumInfo.getId().equals(mRecommendAlbumInfo.getId()) is true");
                            if (mRadioService.getPlayingAlbumItem().getId()
                                    .equals(mRecommendAlbumInfo.getAlbumItems().get(position).getId())) {
                                Log.e("mt", "mRadioService.getPlayingAlbumItem().getId().equals(mRecommendAlbumInfo.getAlbumItems().get(position).getId()) is true");
                                if (mRadioService.isPlaying()) {
                                    Log.e("mt", "mRadioService.isPlaying() is true");
                                    mRadioService.pause();
                                } else {
                                    Log.e("mt", "mRadioService.isPlaying() is false");
                                    mRadioService.play();
                                }
                            } else {
                                Log.e("mt", "mRadioService.getPlayingAlbumItem().getId().equals(mRecommendAlbumInfo.getAlbumItems().get(position).getId()) is false");
                                RadioUtils.sendPlayList(this, mRecommendAlbumInfo, position);
                            }
                        } else {
                            Log.e("mt", "albumInfo != null && albumInfo.getId().equals(mRecommendAlbumInfo.getId()) is false");
                            RadioUtils.sendPlayList(this, mRecommendAlbumInfo, position);
                        }
                    } catch (Exception e) {
                        Log.e("mt", e.getMessage(), e);
                    }
                }

            } 
            else {
                Toast.makeText(this,
                        getResources().getString(R.string.can_not_get_playing_info),
                        Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The service is unbound before the base class tears the activity down.
        unbindMyService();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Back calls onBackPressed and then finish, so the screen closes either way.
        if (viewId == R.id.btn_back || viewId == R.id.layout_back) {
            SDKMainActiviy.this.onBackPressed();
            this.finish();
        } else if (viewId == R.id.recommend_categroy_container) {
            Bundle data = new Bundle();
            // Passes whatever mRecommendAlbumInfo holds, which is still null before the first
            // recommend parse.
            data.putParcelable("album_info", mRecommendAlbumInfo);
            Intent it = new Intent(this, ActivityPlayList.class);
            it.putExtras(data);
            startActivity(it);
        } else if (viewId == R.id.hot_categroy_container) {
            Intent mIt = new Intent(this, ActivityAlbumList.class);
            mIt.putExtra("title", "最热专辑");
            // The album list screen receives the current language code under "language_type" along
            // with a fixed title.
            mIt.putExtra("language_type", mLanguageType);
            startActivity(mIt);
        } else if (viewId == R.id.collect_banner_iv) {
            jump2Collection();
        }
    }

    private void jump2Collection() {
        Intent mIntent = new Intent(this, ActivityCollection.class);
        startActivity(mIntent);
    }

    @Override
    protected void whenProgramChanged(AlbumInfo albumInfo, AlbumItem albumItem, int playingIndex) {
        super.whenProgramChanged(albumInfo, albumItem, playingIndex);
        Log.e("mt", "SDKActivity whenProgramChanged");
        if (mRecommendAlbumInfo != null) {
            if (albumInfo.getId().equals(mRecommendAlbumInfo.getId())) {
                Log.e("mt", "SDKActivity whenProgramChanged, albumInfoId is equals mRecommendAlbumInfo's id");
                // A new program is loading to play, whether it is the item already remembered as
                // selected (a language switch) or another index, which becomes the new selection.
                if (playingIndex == currentSelectedPosition) {
                    mRecommendAdapter.setPlayingMusic(playingIndex, true);
                    Log.e("mt", "SDKActivity whenProgramChanged, playingIndex == currentSelectedPosition");
                } else {
                    mRecommendAdapter.setPlayingMusic(playingIndex, true);;
                    currentSelectedPosition = playingIndex;
                }
                mRecommendAdapter.notifyDataSetChanged();
            } else {
                currentSelectedPosition = -1;
                Log.e("mt", "SDKActivity whenProgramChanged, albumInfoId is not equals mRecommendAlbumInfo's id");
            }
        }
    }
    
    @Override
    protected void whenActionPlayingStatusChanged(AlbumInfo albumInfo, AlbumItem albumItem,
            int playingIndex, boolean isPlaying) {
        super.whenActionPlayingStatusChanged(albumInfo, albumItem, playingIndex, isPlaying);
        Log.e("mt", "SDKActivity whenActionPlayingStatusChanged");
        if (mRecommendAlbumInfo != null) {
            if (albumInfo.getId().equals(mRecommendAlbumInfo.getId())) {
                Log.e("mt", "SDKActivity whenActionPlayingStatusChanged, playingIndex : " + playingIndex + " ----- isPlaying : " + isPlaying);
                mRecommendAdapter.setPlayingMusic(playingIndex, isPlaying);
                mRecommendAdapter.notifyDataSetChanged();
            } else {
                Log.e("mt", "SDKActivity whenAc  tionPlayingStatusChanged, albumInfoId is not equals mRecommendAlbumInfo's id");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startPlayMusic(position);
    }

    
}
