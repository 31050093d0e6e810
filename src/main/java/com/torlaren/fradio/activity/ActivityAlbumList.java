/*
 * Shows a grid of hot albums for the language type passed in the launching intent and opens
 * ActivityPlayList for a tapped album. Each onResume with a network connection builds the list URL
 * and looks up its MD5 in the page cache. It then either parses the cached JSON or fetches the
 * list, parses the response and caches it. setHotAlbums refills albumInfos, the same list the
 * adapter receives and the click handler indexes, so grid positions match list indexes.
 */
package com.torlaren.fradio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.AlbumInfo;
import com.torlaren.fradio.database.PageCacheTableHandler;
import com.torlaren.fradio.network.NetworkClient;
import com.torlaren.fradio.ui.adapter.AlbumListAdapter;
import com.torlaren.fradio.utils.ApiUtils;
import com.torlaren.fradio.utils.CommonUtils;
import com.torlaren.fradio.utils.NetworkUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ActivityAlbumList extends BaseActivityWithPlayBar implements View.OnClickListener {

    private AlbumListAdapter mAlbumsAdapter;
    private GridView mAlbumsGrid;
    private RelativeLayout mBackRl;
    private TextView mTitleTv;
    private int mLanguageType;
    /**
     * Maps the MD5 of a request URL to the raw response body, as used in requestHotAlbums.
     */
    private PageCacheTableHandler pageCache;

    public ActivityAlbumList() {
        super();
        pageCache = new PageCacheTableHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_album_list);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Falls back to language type 1 when the intent carries no extra.
        mLanguageType = intent.getIntExtra("language_type", 1);
        setupViews(title);
        setupListener();
        setupAdapter();
        // Paired with unbindMyService in onDestroy.
        bindRadioService(this);

    }

    private void setupViews(String title) {
        mBackRl = (RelativeLayout) findViewById(R.id.layout_back);
        mTitleTv = (TextView) findViewById(R.id.title_content);
        mTitleTv.setText(title);
        mAlbumsGrid = (GridView) findViewById(R.id.albums_grid);

    }

    private void setupListener() {
        mBackRl.setOnClickListener(this);

        mAlbumsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle data = new Bundle();
                // The grid position indexes albumInfos directly, which holds because setHotAlbums
                // hands this same list to the adapter.
                data.putParcelable("album_info", albumInfos.get(position));
                Intent it = new Intent(ActivityAlbumList.this, ActivityPlayList.class);
                it.putExtras(data);
                startActivity(it);
            }
        });
    }

    private void setupAdapter() {
        mAlbumsAdapter = new AlbumListAdapter(this);
        mAlbumsGrid.setAdapter(mAlbumsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkUtils.judgeNetwork(this)){
            // Runs on every resume, not only the first, so coming back to the screen reloads the
            // albums from the cache or the network; 15 is the maxNums passed to the URL builder.
            requestHotAlbums(mLanguageType, 15);
        }
    }

    /**
     * 请求热点专辑
     * */
    private void requestHotAlbums(final int languageType, final int maxNums) {
        RequestParams params = new RequestParams();
        String url = ApiUtils.getUriHotAlbumsList(languageType, maxNums, 1, 1);
        // Keying on the MD5 of the full URL gives each language type and count its own cache
        // entry.
        final String urlKey = CommonUtils.getMD5(url);
        String content = pageCache.get(urlKey);
        
        // Any non-null cached body is used as is; nothing here ever expires an entry.
        if (content == null) {
            NetworkClient.getInstance().get(url, params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Parsing comes before caching, so a body that makes setHotAlbums throw is
                    // never stored.
                    setHotAlbums(responseString);
                    pageCache.set(urlKey, responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure the grid keeps whatever albums it already showed.
                    Toast.makeText(ActivityAlbumList.this,
                            getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Log.e("mt", "albume content from cache");
            setHotAlbums(content);
        }
    }
    
    private List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
    
    private void setHotAlbums(String content) {
        JSONArray mAlbumsList = null;
        JSONObject jsonObject = JSON.parseObject(content);
        mAlbumsList = jsonObject.getJSONArray("serials");
        // Clearing first means the adapter never mixes albums from an earlier response with the
        // new ones.
        albumInfos.clear();
        if (mAlbumsList != null && mAlbumsList.size() > 0) {
            for (int i = 0; i < mAlbumsList.size(); i++) {
                JSONObject album = mAlbumsList.getJSONObject(i);
                // Each element is turned back into a JSON string and bound to AlbumInfo by field
                // name.
                AlbumInfo mAlbumInfo = JSON.parseObject(mAlbumsList.get(i).toString(), AlbumInfo.class);
                albumInfos.add(mAlbumInfo);
            }
            mAlbumsAdapter.setAlbums(albumInfos);
        } else {
            mAlbumsAdapter.setAlbums(albumInfos);
            Toast.makeText(ActivityAlbumList.this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        unbindMyService();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_back:
                onBackPressed();
                finish();
                break;
            default:
                break;
        }
    }
}
