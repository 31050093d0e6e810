/*
 * Shows one forum's topics under a header with the forum's icon, owner, member count and
 * description, filling the list first from the local store and then from a network topic request.
 * onCreate reads the forum id from the intent, builds the title bar and header, attaches a
 * TopicStoreAdapter, reads the store, starts the first remote request with a loading dialog, and
 * wires the pull and item listeners, each given this activity. loadLocalTopics replaces the
 * adapter contents and decides whether pull-to-load-more is offered; onResume runs it again. A
 * push notification for an unknown topic, or for one in this forum, starts a sync request instead.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.PullToRefreshListView;
import com.torlaren.minhang.Tool.CTMViews.views.RoundedCornersImage;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.request.SyncRequest;
import com.torlaren.minhang.codes.request.TopicRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.TopicStoreAdapter;
import com.torlaren.minhang.database.dao.ForumDao;
import com.torlaren.minhang.database.dao.StoreMgr;
import com.torlaren.minhang.database.dao.TopicDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.AbstractStoreItem;
import com.torlaren.minhang.database.entity.Forum;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.database.entity.Topic;
import com.torlaren.minhang.database.entity.TopicStoreItem;
import com.torlaren.minhang.database.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组内的话题列表
 */
public class ForumTopicListActivity extends BaseActivity implements AlignChangeListener
{
    /**
     * Kept in step with the adapter contents by loadLocalTopics; holds null rather than an empty
     * list when the store returned nothing.
     */
    PullToRefreshListView topicList;
    /**
     * Read from the intent extra; onCreate finishes the activity when it is null, so every other
     * method can rely on it being set.
     */
    String forumId;
    TopicStoreAdapter topicAdapter;
    /**
     * Raw result of the last store read; loadLocalTopics casts each non-null element to
     * TopicStoreItem before it reaches the adapter.
     */
    private List topicItems;
    /**
     * Fetched again through StoreMgr.forForum on every loadLocalTopics call rather than cached
     * once.
     */
    private StoreMgr topicStore;
    /**
     * Fetched by setupTitleBar and again by initListHeader; both calls use the same forumId.
     */
    private Forum forum;
    boolean initialized;
    private TextView ownerNameView;
    private TextView descView;
    private RelativeLayout newTopicLayout;
    private RoundedCornersImage forumIcon;
    private TextView memberCountView;
    /**
     * Page size for the topic request and the first local store read; a full page of this size is
     * also what turns pull-to-load-more on.
     */
    int pageSize = 25;
    /**
     * How many stored topics the list shows; each load-more raises it by a page.
     */
    int localLimit = 25;
    /**
     * Only the addAll and notify in loadLocalTopics take this lock.
     */
    private final Object dataLock = new Object();
    private TitleActionBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_topic_list);

        // setContentFailed comes from BaseActivity; when the layout could not be set, none of the
        // views below are looked up.
        if (!setContentFailed)
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                forumId = bundle.getString("com.torlaren.minhang.jia.String");
            }

            // The return matters: without it, the title bar and header would look up a forum with
            // a null id after finish was requested.
            if (forumId == null)
            {
                finish();
                return;
            }
            // Runs before the list is set up, so the title bar already shows the forum name while
            // topics load.
            setupTitleBar();
            initialized = true;
            topicList = (PullToRefreshListView) findViewById(R.id.topic_list);
            // Needs topicList found first, since it adds the header to it, and runs before
            // setAdapter so the header sits above the topics.
            initListHeader();
            newTopicLayout = (RelativeLayout) findViewById(R.id.new_topic_layout);
            newTopicLayout.setOnClickListener(new ForumTopicListNewTopicClickListener(this));
            // 话题列表
            topicAdapter = new TopicStoreAdapter(this, forumId);
            topicList.setAdapter(topicAdapter);
            // The stored topics are shown at once; the remote request below runs after them with
            // both state arguments at -1 and its result goes to ForumTopicListLoadCallback.
            loadLocalTopics();
            loadTopics(-1, -1, true);
            topicList.setPullRefreshEnable(true);
            topicList.setOnRefreshListener(new ForumTopicListLoadMoreListener(this));
            topicList.setOnItemClickListener(new ForumTopicListItemClickListener(this));
        }
    }

    /**
     * 跳转到详情页面
     */
    void openTopicComments(Topic topic)
    {
        // Uses the same extra key that onCreate reads the forum id from, here carrying a topic id
        // instead.
        Intent i = new Intent(this, ForumTopicCommentsActivity.class);
        i.putExtra("com.torlaren.minhang.jia.String", topic.topicId);
        startActivity(i);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-reads the store each time the activity comes to the foreground; on first start this
        // repeats the read onCreate already did.
        loadLocalTopics();
    }

    private void initListHeader()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent; the list supplies header layout params when addHeaderView adds
        // it.
        View headView = layoutInflater.inflate(R.layout.fragment_forum_info, null);
        forumIcon = (RoundedCornersImage) headView.findViewById(R.id.forum_icon);
        ownerNameView = (TextView) headView.findViewById(R.id.owner_name);
        memberCountView = (TextView) headView.findViewById(R.id.member_count);
        descView = (TextView) headView.findViewById(R.id.desc);
        forum = ForumDao.getForumById(forumId);
        // Neither the forum nor its owner is null-checked, so both must already be in the local
        // database when this screen opens.
        User owner = UserRepository.getUser(forum.owner);
        ImageLoader.display(DownloadedImageCache.getImageDirName(), forum.icon, ImageSize.THUMBNAIL, forumIcon, this, R.drawable.default_user_icon);
        ownerNameView.setText(String.format(getString(R.string.forum_owner_fmt), owner.getFullName()));
        memberCountView.setText(String.format(getString(R.string.forum_member_count_fmt), forum.memberCount));
        descView.setText(getString(R.string.forum_desc_title) + ": " + forum.desc);
        // 群里的创建者，人数，群的描述
        topicList.addHeaderView(headView);
    }

    /**
     * Replaces the adapter contents with at most localLimit items from the forum's store. An empty
     * store leaves the adapter empty but still notifies it so the list redraws.
     */
    final void loadLocalTopics()
    {
        // Clearing the adapter first makes each call replace the list rather than append to it.
        topicStore = StoreMgr.forForum(forumId);
        topicAdapter.items.clear();
        List items = topicStore.loadItems(localLimit);
        // An empty read is recorded as null, which takes the else branch below and only redraws
        // the now-empty list.
        if (items.size() == 0)
        {
            topicItems = null;
        }
        else
        {
            topicItems = items;
        }
        if (topicItems != null)
        {
            List<TopicStoreItem> tempItems = new ArrayList<TopicStoreItem>();
            // Null entries are skipped; any other element must be a TopicStoreItem or the cast
            // throws ClassCastException.
            for (AbstractStoreItem storeItem : (List<AbstractStoreItem>) topicItems)
            {
                if (storeItem != null)
                {
                    tempItems.add((TopicStoreItem) storeItem);
                }
            }
            synchronized (dataLock)
            {
                topicAdapter.items.addAll(tempItems);
                topicAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            topicAdapter.notifyDataSetChanged();
        }
        // 改变下面加载话题的提示
        if (topicAdapter.getCount() >= pageSize)
        {
            topicList.setPullLoadEnable(true);
        }
        else
        {
            topicList.setPullLoadEnable(false);
        }
    }

    /**
     * 加载话题
     * 
     * @param startState
     *            起始状态
     * @param endState
     *            结束状态
     * @param showProgressDialog
     *            是否显示提示框的进度条
     */
    void loadTopics(long startState, long endState, boolean showProgressDialog)
    {
        // Asks for pageSize topics of this forum between the two state values; the callback
        // receives this activity to apply the result.
        TopicRequest request = TopicRequest.createList(startState, endState, pageSize, forumId);
        TaskUtils.start(request, new ForumTopicListLoadCallback(this));
        // The dialog is shown after the task is started, only when the caller asks for it.
        if (showProgressDialog)
        {
            showLoading(getString(R.string.topic_dialog_loading));
        }
    }

    /**
     * 初始化标题栏
     */
    private void setupTitleBar()
    {
        forum = ForumDao.getForumById(forumId);
        // cameraTitle is inherited; the forum name stored here is also passed on when opening the
        // forum info screen.
        cameraTitle = forum.name;
        titleBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        // The left button is labelled back, the middle shows the forum name and the right is
        // labelled plugins; onAlignChanged handles their taps.
        titleBar.configure(1, getString(R.string.back), 0, cameraTitle, 0,
                           getString(R.string.plugins), 0);
        titleBar.setTitleActionBarListener(this);
    }

    @Override
    public void onAlignChanged(Alignment alignment)
    {
        // LEFT is the back button and RIGHT opens ForumInfoActivity for this forum, matching the
        // buttons configured in setupTitleBar.
        switch (alignment)
        {
            case LEFT:
                // 返回处理
                onBackPressed();
                break;
            case RIGHT:
                // 跳转到群组详情
                Intent intent = new Intent(this, ForumInfoActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.String", forumId);
                startActivityWithTitle(intent, cameraTitle);
                break;
            default:
                break;
        }
    }

    private void requestRefresh()
    {
        // A SyncRequest built with no arguments; ForumTopicListRefreshCallback receives the result
        // with this activity.
        SyncRequest request = new SyncRequest();
        TaskUtils.start(request, new ForumTopicListRefreshCallback(this));
    }

    @Override
    protected boolean handlePushNotification(PushNotification notify)
    {
        // A null or empty topic id skips the lookup and the method returns false.
        if (notify.topicId != null && notify.topicId.length() > 0)
        {
            Topic topic = TopicDao.findTopic(notify.topicId);
            // A topic found locally but belonging to another forum falls through to return false;
            // only an unknown topic or one of this forum triggers a refresh and returns true.
            if (topic == null || topic.forumId.equals(forumId))
            {
                // unknown topic or act on one of the topics currently
                // displaying, so request refresh for update
                requestRefresh();
                return true;
            }
        }

        return false;
    }
}
