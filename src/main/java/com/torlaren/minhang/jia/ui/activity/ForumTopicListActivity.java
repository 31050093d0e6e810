/*
 * Shows the topics of one forum, whose id arrives as an intent extra, in a pull-to-refresh list
 * headed by the forum's icon, admin, member count and description. The list is filled from the
 * local forum topic store. A network fetch through TopicListProtocol runs first, and on success
 * the activity sets how many stored rows to read and reloads the adapter from the store. Pull-down
 * fetches the newest page, pull-up fetches topics older than the last shown one, and a push
 * notification for this forum or for an unknown topic triggers a refresh. The isRefresh flag, set
 * before each fetch, decides both the local row limit and which list animation is stopped.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ForumDao;
import com.torlaren.minhang.jia.dao.ForumExtraDao;
import com.torlaren.minhang.jia.dao.StoreMgr;
import com.torlaren.minhang.jia.dao.TopicDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.AbstractStoreItem;
import com.torlaren.minhang.jia.entity.Forum;
import com.torlaren.minhang.jia.entity.ForumExtra;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.entity.Topic;
import com.torlaren.minhang.jia.entity.TopicStoreItem;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.TopicListProtocol;
import com.torlaren.minhang.jia.protocol.UnreadProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.ForumTopicListAdapter;
import com.torlaren.minhang.jia.views.PullToRefreshListView;
import com.torlaren.minhang.jia.views.RoundedCornersImage;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class ForumTopicListActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
	private String mForumId;
	private TitleActionBar mTitleBar;
	private Forum mForum;
	private TextView mForumManager;
	private TextView mForumCount;
	private TextView mForumPublicMessage;
	private RoundedCornersImage mForumIcon;
	private RelativeLayout mPublicNewTopic;
	private ForumTopicListAdapter mAdapter;
	private StoreMgr mStoreMgr;
	private PullToRefreshListView mTopicList;
	/**
	 * Holds the last non-empty read from the store, or null when the store returned nothing.
	 */
	private List<? extends AbstractStoreItem> loadedItemList;
	/**
	 * Page size sent with each topic list request, and also the step by which mLocalLimit grows
	 * after a load more.
	 */
	private int mPageSize = 25;
	/**
	 * Number of stored topics that loadLocalTopics reads; it is reset to 25 on refresh and grown
	 * by one page after a successful load more.
	 */
	private int mLocalLimit = 25;
	/**
	 * True for the first load, a pull-down refresh and a notification refresh, and false for load
	 * more. It is read when a request completes, not when it starts.
	 */
	private boolean isRefresh;
    /**
     * Guards the adapter's list while it is refilled and notified.
     */
    private final Object mLockAdapter = new Object();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_topic_list);
		
		if (!mInitViewFail) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mForumId = bundle.getString("com.torlaren.minhang.jia.String");
			}
			// With no forum id there is nothing to show, so the activity closes.
			if (mForumId == null) {
				finish();
			}else {
				setTitleBar();
				isRefresh = true;
				mTopicList = (PullToRefreshListView) findViewById(R.id.listview_topic);
				// Runs after mTopicList is found and before setAdapter, because the header is
				// added to that list and ListView expects headers before the adapter is set.
				initListHeader();
				mPublicNewTopic = (RelativeLayout) findViewById(R.id.add_new_topic);
				mPublicNewTopic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ForumTopicListActivity.this, ForumNewTopicActivity.class);
						intent.putExtra("com.torlaren.minhang.jia.String", mForumId);
						startActivity(intent);
					}
				});
				mAdapter = new ForumTopicListAdapter(this, mForumId);
				mTopicList.setAdapter(mAdapter);
				// Stored topics appear at once, then a request with since and until of -1 asks for
				// the newest page; only this first fetch shows the progress layer.
				loadLocalTopics();
				downLoadTopicList(-1, -1, true);
				mTopicList.setPullRefreshEnable(true);
				mTopicList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						isRefresh = true;
						downLoadTopicList(-1, -1, false);
					}
					
					@Override
					public void onLoadMore() {
						isRefresh = false;
						// Example: if the last shown topic was created at 1000 ms, the request
						// uses until 999 so that topic is not fetched again. With an empty list
						// until stays -1 and -2 is sent.
						long until = -1;
						if (mAdapter.getCount() > 0) {
							until = mAdapter.getItem(mAdapter.getCount() -1).createAt.getTimeInMillis();
						}
						downLoadTopicList(-1, until-1, false);
					}
				});
				mTopicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						int headerCount = mTopicList.getHeaderViewsCount();
						// Position 0 is the header row, and positions count header rows.
						if (position == 0) {
							mTopicList.setClickable(false);
						}else {
							// Subtracting the header count gives the adapter index, so position 3
							// with one header maps to item 2.
							Topic topic = mAdapter.getItem(position-headerCount);
							if (topic != null) {
								startForumTopicCommentsActivity(topic);
							}
						}
					}
				});
			}
		}
	}

	private void startForumTopicCommentsActivity(Topic topic) {
		Intent intent = new Intent(this, ForumTopicCommentsActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", topic.topicId);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the store each time the activity comes to the front, which includes right
		// after onCreate.
		loadLocalTopics();
	}

	private void initListHeader() {
		View headView = LayoutInflater.from(this).inflate(R.layout.topic_list_header, null);
		mForumIcon = (RoundedCornersImage) headView.findViewById(R.id.forum_icon);
		mForumManager = (TextView) headView.findViewById(R.id.forum_manager);
		mForumCount = (TextView) headView.findViewById(R.id.forum_people_count);
		mForumPublicMessage = (TextView) headView.findViewById(R.id.public_message);
		// The forum and its owner are used without null checks, so both must already be in the
		// local store.
		mForum = ForumDao.getObject(mForumId);
		User user = UserDao.getUserByID(mForum.owner);
		ImageLoader.load(DownloadedImageManager.getInstance(), mForum.icon, ImageProtocol.Shrink.THUMBNAIL,
				mForumIcon, this, R.drawable.forum_default_icon);
		mForumManager.setText(String.format(getString(R.string.forum_admin), user.getFullName()));
		mForumCount.setText(String.format(getString(R.string.forum_member_count), mForum.memberCount));
		mForumPublicMessage.setText(getString(R.string.forum_detail) + ": " + mForum.desc);
		mTopicList.addHeaderView(headView);
	}
	
	/**
	 * The adapter is cleared and refilled from the first mLocalLimit stored topics on every call, so
	 * repeated calls never duplicate rows.
	 */
	private void loadLocalTopics() {
		// The store is reopened for this forum on every call.
		mStoreMgr = StoreMgr.openForumTopicStore(mForumId);
		mAdapter.mTopicStoreItems.clear();
		
		List<? extends AbstractStoreItem> storeItems = mStoreMgr.listWithLimit(mLocalLimit);
        // An empty result is handled the same as no result.
        if (storeItems.size() == 0) {
            loadedItemList = null;
        } else {
            loadedItemList = storeItems;
        }
        if (loadedItemList != null) {
            List<TopicStoreItem> tempList = new ArrayList<TopicStoreItem>();
            for (AbstractStoreItem abstractStoreItem : loadedItemList) {
                if (abstractStoreItem != null) {
                    // Every non-null item from the forum topic store must be a TopicStoreItem, or
                    // this cast throws ClassCastException.
                    tempList.add((TopicStoreItem) abstractStoreItem);
                }
            }
            synchronized (mLockAdapter) {
                mAdapter.mTopicStoreItems.addAll(tempList);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Load more is enabled only when the adapter holds at least 25 rows, that is, a full first
        // page.
        if (mAdapter.getCount() >= 25) {
            mTopicList.setPullLoadEnable(true);
        } else {
            mTopicList.setPullLoadEnable(false);
        }
	}
	
	private void downLoadTopicList(long since, long until, boolean loadingBar) {
		TopicListProtocol protocol = TopicListProtocol.getTopicListProtocol(since, until, mPageSize, mForumId);
		TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {
			
			@Override
			public void onComplete(int code, HztException exception) {
				// Code 0 means success, 404 and 403 get their own toasts, and any other code goes
				// to onException.
				if (code == 0) {
					// After a successful fetch, the forum's unread count is set to zero.
					ForumExtra extra = ForumExtraDao.getForumExtraByForumId(mForumId, 1);
					if (extra != null) {
						extra.unread = 0;
						ForumExtraDao.updateForumExtra(extra);
					}
					// Example: after a load more with 25 rows shown and a page size of 25, the
					// limit becomes 50, so the next store read includes the older page just saved.
					// A refresh returns the limit to 25.
					mLocalLimit = isRefresh ? 25 : mAdapter.getCount() + mPageSize;
					loadLocalTopics();
				}
				else if(404 == code){
					activityToast.show(R.string.forum_error_not_fount, Toast.LENGTH_SHORT);
				}
				else if(403 == code){
					activityToast.show(R.string.forum_error_not_forum_member, Toast.LENGTH_SHORT);
				}
				else {
					onException(code, exception, -1);
				}
				// This runs for every result code, so the list animation stops even when the fetch
				// fails.
				if (isRefresh) {
					mTopicList.stopRefresh();
				}else {
					mTopicList.stopLoadMore();
				}
				closeProgressLayer();
			}
		});
		// The progress layer is shown after the task starts, and the completion callback closes it
		// whatever the result.
		if (loadingBar) {
			showProgressLayer(getString(R.string.main_menu_processing_loading));
		}
	}
	
	private void setTitleBar() {
		// Also sets curTitle, which the right title button passes on to the forum info screen.
		mForum = ForumDao.getObject(mForumId);
		curTitle = mForum.name;
		mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleActionBar(1, getString(R.string.menu_p2p_forum), 0, curTitle,
				0, getString(R.string.forum_info), 0);
		mTitleBar.setTitleActionBarListener(this);
	}
	
	@Override
	public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
		// The left button goes back, and the right button opens the forum info screen for this
		// forum.
		switch (clicked) {
		case LEFT:
			onBackPressed();
			break;

		case RIGHT:
			Intent intent = new Intent(this, ForumInfoActivity.class);
			intent.putExtra("com.torlaren.minhang.jia.String", mForumId);
			startActivityWithTitle(intent, curTitle);
			break;

		default:
			break;
		}
	}
	
	private void refreshOnNotification() {
		// The unread request runs first, and the topic refresh follows whatever code it returns.
		TaskUtil.executeProtocol(new UnreadProtocol(), new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int returnCode, HztException he) {
				isRefresh = true;
				downLoadTopicList(-1, -1, false);
			}
		});
	}

	@Override
	protected boolean onNotificationReceived(PushNotification notification) {
		// Returns true, after starting a refresh, when the topic is unknown locally or belongs to
		// this forum. Returns false for a topic from another forum or when the notification has no
		// topic id.
		if (notification.topicId != null && notification.topicId.length() > 0) {
			Topic topic = TopicDao.getObject(notification.topicId);
			if (topic == null) {
				refreshOnNotification();
				return true;
			} else if (topic.forumId.equals(mForumId)) {
				refreshOnNotification();
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
