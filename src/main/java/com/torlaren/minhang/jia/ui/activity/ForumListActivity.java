package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ForumDao;
import com.torlaren.minhang.jia.dao.ForumExtraDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Forum;
import com.torlaren.minhang.jia.entity.ForumExtra;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ForumProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.UnreadProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表
 */
public class ForumListActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
    private final static Object REFRESH_LOCK = new Object();

    private TitleActionBar mTitleActionBar;

    private PullToRefreshListView mListView;
    private TextView mTextEmpty;
    private List<Forum> mForumItems;
    private ForumItemAdapter mAdapter;
    private boolean refreshing = false;
    private boolean canEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_list_activity);
        curTitle = getString(R.string.forum_tile);

        ProfileDao.getCurrent();

        mTitleActionBar = (TitleActionBar) findViewById(R.id.forum_list_title);
        mTitleActionBar.setTitleActionBarListener(this);
        if (canEdit) {
            mTitleActionBar.setTitleActionBar(1,
                    getString(R.string.common_back), preTitlePicId,
                    curTitle,
                    getString(R.string.forum_new));
        } else {
            mTitleActionBar.setTitleActionBar(3,
                    getResources().getString(R.string.common_back), preTitlePicId,
                    curTitle, null);
        }

        mListView = (PullToRefreshListView) findViewById(R.id.forum_list);
        mTextEmpty = (TextView) findViewById(R.id.no_forum_toast);
        mForumItems = new ArrayList<Forum>();
        mAdapter = new ForumItemAdapter();

        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                synchronized (REFRESH_LOCK) {
                    if (refreshing) {
                        return;
                    }
                    refreshing = true;
                }

                downloadForums(false);
            }

            @Override
            public void onLoadMore() {
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Forum forum = (Forum) mAdapter.getItem(position - mListView.getHeaderViewsCount());
                Intent intent = new Intent(ForumListActivity.this, ForumTopicListActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.String", forum.forumId);
                startActivity(intent);
            }
        });

        loadLocalForums();
        downloadForums(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
            case LEFT:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void loadLocalForums() {
        mForumItems = ForumDao.listAllForums();
        mAdapter.notifyDataSetChanged();

        if (mAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mTextEmpty.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mTextEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void downloadForums(boolean indicateDownload) {
        TaskUtil.TaskThread taskThread = TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {
                ForumProtocol forumProtocol = ForumProtocol.getForum();
                forumProtocol.execute();
            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int statusCode, HztException he) {
                if (statusCode == 0) {
                    loadLocalForums();
                } else {
                    onException(statusCode, he, -1);
                }

                closeProgressLayer();
                mListView.stopRefresh();
                synchronized (REFRESH_LOCK) {
                    refreshing = false;
                }
            }
        });

        if(indicateDownload) {
            showProgressLayer(getString(R.string.loading_label));
        }
        registerThread(taskThread);
    }

    private void refreshOnNotification() {
        TaskUtil.executeProtocol(new UnreadProtocol(), new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int statusCode, HztException he) {
                downloadForums(false);
            }
        });
    }

    @Override
    protected boolean onNotificationReceived(PushNotification push) {
        boolean notificationHandled = false;

        if (push.topicId != null
                && push.topicId.length() > 0) {
            refreshOnNotification();
            notificationHandled = true;
        }

        return notificationHandled;
    }

    private class ForumItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mForumItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mForumItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ForumItemHolder holder;

            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.forum_list_item, parent, false);
                assert (view != null);
                holder = new ForumItemHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ForumItemHolder) convertView.getTag();
            }

            Forum forum = (Forum) getItem(position);

            ImageLoader.load(DownloadedImageManager.getInstance(),
                    forum.icon,
                    ImageProtocol.Shrink.THUMBNAIL,
                    holder.forumIcon,
                    ForumListActivity.this,
                    R.drawable.forum_default_icon);

            holder.forumName.setText(forum.name);

            holder.fourmMemberCount.setText(String.format(getResources().getString(R.string.forum_member_count), forum.memberCount));

            ForumExtra forumExtra = ForumExtraDao.getForumExtraByForumId(forum.forumId, 1);
            if (forumExtra != null) {
                int unread = forumExtra.unread;
                if(unread > 0) {
                    holder.forumUnread.setVisibility(View.VISIBLE);
                    holder.forumUnread.setText("" + forumExtra.unread);
                } else {
                    holder.forumUnread.setVisibility(View.GONE);
                }
            } else {
                holder.forumUnread.setVisibility(View.GONE);
            }

            return view;
        }

        private class ForumItemHolder {
            public final ImageView forumIcon;
            public final TextView forumName;
            public final TextView fourmMemberCount;
            public final TextView forumUnread;

            public ForumItemHolder(View rootView) {
                forumIcon = (ImageView) rootView.findViewById(R.id.iv_forum_icon);
                forumName = (TextView) rootView.findViewById(R.id.tv_forum_name);
                fourmMemberCount = (TextView) rootView.findViewById(R.id.tv_forum_member_count);
                forumUnread = (TextView) rootView.findViewById(R.id.tv_forum_unread);
            }
        }
    }
}
