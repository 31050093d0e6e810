/*
 * Shows a friend list for the signed-in account or for another user, or the friends shared with
 * another user, with a letter bar for jumping through the list. onCreate reads the intent extras
 * to pick one of these three modes, then builds the footer, header, edit button and adapter. It
 * draws whatever the adapter already holds through updateUi and starts getConnections to fetch
 * from the server. Both getConnections and changeConnection run a protocol on a registered task
 * thread, then reload the adapter from local storage and redraw it. Removing a friend (action 102)
 * asks for confirmation first.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AbstractDao;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ConnectionAddOrRemoveProtocol;
import com.torlaren.minhang.jia.protocol.ConnectionProtocol;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.ConnectionAdapter;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.NotificationUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.LettersSelectionBar;

/**
 * 朋友列表
 */
public class ConnectionActivity extends BaseActivity implements LettersSelectionBar.OnLetterSelectedListener {

    /**
     * Intent extra naming the user whose friends are listed; a missing or empty value means the
     * signed-in account.
     */
    public static final String INTENT_KEY_USERID = "userid";

    private ListView connectionList;
    private LettersSelectionBar letterSelector;
    private ConnectionAdapter connectionAdapter;
    private TextView toastLetter;
    /**
     * Left margin in pixels of the letter toast, set once in initToastLetter to three fifths of
     * the screen width.
     */
    private int toastLetterMarginLeft;
    private String userId;
    private Button btnFriendsEdit;
    /**
     * True means not editing. The edit button flips it, and while it is false the adapter shows
     * its row buttons and the button reads "done".
     */
    private Boolean edit = true;
    /**
     * Target of the latest row action. The delete dialog's positive button and the 404 branch of
     * changeConnection read it later, not the original argument.
     */
    private String changeUserId;
    private View headerView;
    private View Viewtitle;
    private View connectionFoot;
    /**
     * Read once when the activity object is built; onCreate closes the activity if it is null.
     */
    private Account account = AccountDao.getCurrent();
    private TextView tvFriendsNum;
    private TextView tvFriendsDesc;
    /**
     * Vertical offset for the letter toast: first set by calcHeaderHeight, then recomputed on
     * every letter selection.
     */
    private int headerHeight;
    private int statusHeight;
    /**
     * Set from an extra; in this mode the list holds the friends shared with userId and a footer
     * names that user.
     */
    boolean isCommonFriend = false;
    /**
     * Lets the first onResume after onCreate skip a reload, since getConnections has just been
     * started.
     */
    private boolean resumeOnCreate = false;
    private Boolean isSelf = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_activity);
        if (!mInitViewFail) {
            Bundle extras = getIntent().getExtras();
            // Without extras or a signed-in account there is no list owner, so the activity closes
            // before any view is set up.
            if (extras == null || account == null) {
                finish();
                return;
            }
            userId = extras.getString(INTENT_KEY_USERID);
            // Example: an extra of "" falls back to account.userid with isSelf true; an id
            // different from the account's id gives isSelf false.
            if (userId == null || userId.length() <= 0) {
                userId = account.userid;
                isSelf = true;
            } else {
                if (userId.equals(account.userid)) {
                    isSelf = true;
                } else {
                    isSelf = false;
                }
            }
            isCommonFriend = extras.getBoolean("com.torlaren.minhang.jia.Type");

            // Same notification id that getConnections clears again after the own list loads
            // successfully.
            NotificationUtil.clearNotification(2);

            Viewtitle = findViewById(R.id.add_and_invite_friends);
            // Only the signed-in user's own list shows the add/invite row.
            if (isSelf) {
                Viewtitle.setVisibility(View.VISIBLE);
                Viewtitle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HztApp.clickEReport("好友 ");
                        Intent intent = new Intent(ConnectionActivity.this, InviteActivity.class);
                        startActivityWithTitle(intent, curTitle, curTitlePicId);

                    }
                });
            } else {
                Viewtitle.setVisibility(View.GONE);
            }
            initToastLetter();

            connectionList = (ListView) findViewById(R.id.friends_list);
            connectionList.setFastScrollEnabled(false);

            connectionList.setOnItemClickListener(new ConnectionListClickListener());
            // The footer is added only in own and common-friend modes, so the last list position
            // is then the footer; ConnectionListClickListener relies on this.
            if (isSelf || isCommonFriend) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                connectionFoot = inflater.inflate(R.layout.connection_foot, null, false);
                connectionFoot.setClickable(false);
                connectionList.addFooterView(connectionFoot);
                if (isCommonFriend) {
                    TextView foot_tv = (TextView) connectionFoot.findViewById(R.id.connetion_foot_tv);
                    // Looked up in local storage only to get the memo name shown in the footer
                    // text.
                    User user = UserDao.getUserByID(userId);
                    EmotionManager.dealContent(foot_tv, String.format(getResources().getString(R.string.connection_foot_pending), user.getMemoName()));
                }
            }
            // The adapter is given userId, so it loads connections for that user rather than
            // always for the account.
            connectionAdapter = new ConnectionAdapter(userId, this);
            connectionList.setAdapter(connectionAdapter);

            headerView = findViewById(R.id.connection_header_row);
            letterSelector = (LettersSelectionBar) findViewById(R.id.con_select_bar);
            letterSelector.setBarTextColor(Color.WHITE);
            toastLetter = (TextView) findViewById(R.id.toastLetter);
            setToastLetterParas();
            letterSelector.setOnLetterSelectedListener(this);

            tvFriendsNum = (TextView) findViewById(R.id.tv_connection_header_name);
            tvFriendsDesc = (TextView) findViewById(R.id.tv_connection_header);

            btnFriendsEdit = (Button) findViewById(R.id.btn_connection_edit);
            btnFriendsEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HztApp.clickEReport("添加好友按钮");
                    // The first press sets edit to false, which shows the row buttons and the
                    // "done" style; the next press restores the edit label and hides the buttons.
                    edit = !edit;
                    if (!edit) {
                        btnFriendsEdit.setText(R.string.connection_friends_done);
                        btnFriendsEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.connection_button_done));
                        connectionAdapter.isDisplayBtn = true;
                        connectionAdapter.notifyDataSetChanged();
                    } else {
                        btnFriendsEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.connection_button));
                        connectionAdapter.isDisplayBtn = false;
                        connectionAdapter.notifyDataSetChanged();
                        btnFriendsEdit.setText(R.string.connection_friends_edit);
                    }

                }
            });

            // Draws the header from the data the adapter holds now, before the network fetch
            // completes; getConnections redraws when it finishes.
            updateUi();

            getConnections();
            resumeOnCreate = true;
            // Header height for the own list includes the add row, which is visible only in that
            // mode.
            calcHeaderHeight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume after the first reloads the adapter from local storage and redraws, so
        // changes made in other screens appear. The first resume only clears the flag.
        if (!resumeOnCreate) {
            connectionAdapter.loadConnection();
            connectionAdapter.notifyDataSetChanged();
            resumeOnCreate = false;
            updateUi();
        } else {
            resumeOnCreate = false;
        }
    }

    /**
     * Own list: the header is hidden when there are no friends, otherwise it shows the count and
     * an edit label matching the mode. Other lists: the letter bar shows, the edit button is
     * hidden, and curTitle is set to match.
     */
    private void updateUi() {
        if (isSelf) {
            if (connectionAdapter.getConnectionCount() == 0) {
                headerView.setVisibility(View.GONE);
            } else {
                headerView.setVisibility(View.VISIBLE);
                letterSelector.setVisibility(View.VISIBLE);

                int count = connectionAdapter.getConnectionCount();
                // Example: a count of 3 uses the plural format resource and a count of 1 the
                // singular one; a count of 0 never reaches here.
                int res = R.string.connection_friend_num_format_pl;
                if (count == 1) {
                    res = R.string.connection_friend_num_format;
                }
                tvFriendsNum.setText(getString(res, count));
                if (!edit) {
                    btnFriendsEdit.setText(R.string.connection_friends_done);
                } else {
                    btnFriendsEdit.setText(R.string.connection_friends_edit);
                }
                tvFriendsDesc.setVisibility(View.GONE);
            }
            // curTitle is passed as the title to activities started from this screen.
            curTitle = getString(R.string.connection_friends_title);
        } else {
            letterSelector.setVisibility(View.VISIBLE);
            if (isCommonFriend) {
                String text = "";
                int commonCount = connectionAdapter.getConnectionCount();
                // Example: 2 shared friends use the plural text, 1 the singular text, and 0 a
                // fixed "none" message.
                if (commonCount > 1) {
                    text = String.format(getString(R.string.common_friends), commonCount);
                } else if (commonCount == 1) {
                    text = String.format(getString(R.string.common_friend), commonCount);
                } else {
                    text = getResources().getString(R.string.no_common_friends);
                }

                tvFriendsNum.setText(text);
                tvFriendsDesc.setVisibility(View.GONE);
                curTitle = getResources().getString(R.string.common_friend_title);

            } else {
                User user = UserDao.getUserByID(userId);
                tvFriendsDesc.setVisibility(View.VISIBLE);
                EmotionManager.dealContent(tvFriendsNum, user.getMemoName());
                // The title for another user's list is their memo name joined with the description
                // label's text.
                curTitle = user.getMemoName() + tvFriendsDesc.getText();

            }
            btnFriendsEdit.setVisibility(View.GONE);
        }

    }

    /**
     * Stores userid for later, ignores a null id, and for type 102 asks for confirmation before
     * sending. Any other type is sent at once through changeConnection.
     */
    public void listItemButtonOnClickHandle(String userid, int type) {
        changeUserId = userid;
        if (null != userid) {
            // 102: delete the friend relation, asks for confirmation first
            if (type == 102) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.emotion_delete_title);
                builder.setMessage(R.string.emotion_delete_message);
                // Reads changeUserId when the button is pressed, so it uses whatever id the field
                // holds at that moment.
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        changeConnection(changeUserId, 102);

                    }
                };
                // Cancel does nothing beyond the dialog closing itself.
                DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                builder.setPositiveButton(R.string.emotion_delete_yes, positiveListener);
                builder.setNegativeButton(R.string.emotion_delete_no, negativeListener);

                final AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                changeConnection(changeUserId, type);
            }
        }

    }

    /**
     * 获取好友列表
     */
    private void getConnections() {

        // Skipped when no account is signed in. Success and failure both reload the adapter from
        // local storage, so a failed fetch still shows stored connections; the failure is then
        // passed to onException. For the own list, row buttons are hidden again after loading.
        if (account != null) {
            ConnectionProtocol lp = new ConnectionProtocol(userId, isSelf);
            TaskUtil.TaskThread runningTask = TaskUtil.executeProtocol(lp, new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int code, HztException e) {
                    closeProgressLayer();
                    if (code == 0) {
                        if (isSelf) {
                            NotificationUtil.clearNotification(2);
                            connectionAdapter.isDisplayBtn = false;
                        }
                        connectionAdapter.loadConnection();
                        connectionAdapter.notifyDataSetChanged();
                    } else {
                        if (isSelf) {
                            connectionAdapter.isDisplayBtn = false;
                        }
                        connectionAdapter.loadConnection();
                        connectionAdapter.notifyDataSetChanged();
                        onException(code, e, -1);
                    }
                    updateUi();

                }
            });
            // Hands the thread to the base activity before the progress layer appears; the
            // completion closes that layer.
            registerThread(runningTask);
            showProgressLayer(getString(R.string.processing_load_friend));
        }

    }

    /**
     * 更改好友关系
     * 
     * @param targetId
     *            好友的id
     */
    private void changeConnection(String targetId, final int action) {
        // Sends the add or remove request with the given action code. On code 0 the adapter
        // reloads from local storage. On code 404 the stored Connection between the account and
        // changeUserId is deleted. Any other code goes to onException.
        ConnectionAddOrRemoveProtocol lp = new ConnectionAddOrRemoveProtocol(targetId, action);
        TaskUtil.TaskThread runningTask = TaskUtil.executeProtocol(lp, new TaskUtil.ProtocolCompletion() {
            @Override
            public void onComplete(int code, HztException e) {
                closeProgressLayer();
                if (code == 0) {
                    connectionAdapter.loadConnection();
                    connectionAdapter.notifyDataSetChanged();
                } else if (code == 404) {
                    Connection connection = ConnectionDao.getConnection(account.userid, changeUserId);
                    if (null != connection) {
                        AbstractDao.delete(connection);
                    }
                } else {
                    onException(code, e, -1);
                }
            }
        });
        registerThread(runningTask);
        // The progress text depends on the action: 102 shows the delete message, every other code
        // the send message.
        if (action == 102) {
            showProgressLayer(getString(R.string.processing_delete));
        } else {
            showProgressLayer(getString(R.string.processing_send));
        }
    }

    /**
     * The header row height from resources, plus the add-label height when the add row is visible
     * (own list only).
     */
    private void calcHeaderHeight() {
        int addHeight = getResources().getDimensionPixelOffset(R.dimen.connection_add_label_height);
        int rowHeight = getResources().getDimensionPixelOffset(R.dimen.connection_header_row_height);
        if (isSelf) {
            rowHeight += addHeight;
        }
        headerHeight = rowHeight;
    }

    /**
     * 设置字母提示框的样式
     */
    private void setToastLetterParas() {
        // setTextSize(float) interprets 30 as scaled pixels.
        toastLetter.setTextSize(30);
        toastLetter.setTypeface(Typeface.DEFAULT_BOLD);
        toastLetter.setTextColor(Color.WHITE);
    }

    /**
     * 初始化字母提示框
     */
    private void initToastLetter() {
        statusHeight = ViewUtils.getStatusBarHeight();
        // Example: a 1080-pixel-wide screen gives a margin of 1080 * 3 / 5 = 648.
        toastLetterMarginLeft = getResources().getDisplayMetrics().widthPixels * 3 / 5;
    }

    /**
     * Places a large letter toast beside the touched letter, hides it after 400 ms, and scrolls
     * the list to the first row for that letter or the next letter that has rows.
     */
    @Override
    public void onLetterSelected(char letter, int yOff) {
        int letterIndexHeight = letterSelector.getHeight();
        // Example: screen height 1920, bar height 1500 and status bar 60 give 360; with yOff 200
        // the toast's top margin is 360 + 200 - 30 = 530.
        headerHeight = getResources().getDisplayMetrics().heightPixels - letterIndexHeight - statusHeight;
        // Hidden first, so a toast that is already visible reappears at the new position.
        if (toastLetter.getVisibility() == View.VISIBLE) {
            toastLetter.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toastLetter.getLayoutParams();
        layoutParams.leftMargin = toastLetterMarginLeft;
        layoutParams.topMargin = headerHeight + yOff - 30;
        toastLetter.setLayoutParams(layoutParams);
        toastLetter.setText(letter + "");
        toastLetter.setVisibility(View.VISIBLE);
        // Each selection posts its own hide on the app handler, 400 ms after that selection.
        HztApp.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastLetter.setVisibility(View.GONE);
            }
        }, 400L);
        int index = getPorperIndexForLetterIndex(letter);
        // -1 means no row exists at or after the letter, so the list stays where it is.
        if (index != -1) {
            connectionList.setSelection(index);
        }
    }

    @Override
    public void onLetterUp(char letter, int yOff) {
        toastLetter.setVisibility(View.GONE);
    }

    /**
     * 根据选择的字母返回其对应的姓名列表索引
     * 
     * @param letter
     *            字母
     * @return 其对应的姓名列表的索引
     */
    private int getPorperIndexForLetterIndex(char letter) {
        // Lowercases the letter and looks it up in the adapter's charIndexMap. If '#' has no
        // entry, the result is -1. Otherwise the letter is stepped upward until a key is found or
        // 'z' is passed. Example: 'C' with no 'c' or 'd' entry but an 'e' entry returns the index
        // for 'e'.
        int firstIndex = -1;
        letter = Character.toLowerCase(letter);
        Integer index = connectionAdapter.charIndexMap.get(letter);
        if (index != null) {
            return index;
        }
        if (letter == '#') {
            return firstIndex;
        }
        while (letter <= 'z') {
            index = connectionAdapter.charIndexMap.get(letter);
            if (index != null) {
                return index;
            }
            letter++;
        }
        return firstIndex;
    }

    @Override
    protected boolean onNotificationReceived(PushNotification notification) {
        // Any notification carrying a non-empty userId triggers a fresh fetch and is reported as
        // handled; all others return false.
        if ((notification.userId != null && notification.userId.length() > 0)) {
            getConnections();
            return true;
        }
        return false;
    }

    /**
     * Opens the timeline of the tapped friend. In own and common-friend lists the last position is
     * the footer and is excluded. Other users' lists have no footer, so their check against
     * getCount() lets every row through.
     */
    private class ConnectionListClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapter, View arg1, int position, long id) {
            if ((isSelf && (position != (connectionList.getCount() - 1))) || (isCommonFriend && position != (connectionList.getCount() - 1)) || (!isSelf && !isCommonFriend && position != (connectionList.getCount()))) {
                // Adapter rows are maps; a row whose "user" entry is null is ignored.
                User user = (User) (connectionAdapter.mArrayList.get(position).get("user"));
                if (null != user) {
                    Intent intent = new Intent(ConnectionActivity.this, UserTimelineActivity.class);
                    intent.putExtra("com.torlaren.minhang.jia.String", user.id);
                    startActivityWithTitle(intent, curTitle);
                }
            }
        }

    }

}
