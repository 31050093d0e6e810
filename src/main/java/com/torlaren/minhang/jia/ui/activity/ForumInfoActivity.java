package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ForumDao;
import com.torlaren.minhang.jia.entity.Forum;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ForumProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.emotion.EmotionTextWatcher;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.views.RoundedCornersImage;
import com.torlaren.minhang.jia.views.TitleActionBar;

/**
 * 圈子详细信息
 */
public class ForumInfoActivity extends BaseActivity implements TitleActionBar.TitleActionBarListener {
    private TitleActionBar mTitleActionBar;

    private static final int REQ_IMAGE_CHOOSE = 20;
    private static final int REQD_FORUM_DESC = 50;

    private String mForumId;
    private Forum mForum;
    private EditText mEditName;
    private RoundedCornersImage mIcon;
    private TextView mDecs;
    private TextView mMemberCount;
    private boolean canEdit;

    private String mFilePath;
    private String mForumDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_info_activity);
        Bundle bundle =  getIntent().getExtras();
        if (bundle != null) {
            mForumId = bundle.getString("com.torlaren.minhang.jia.String");
        }

        if (mForumId == null) {
            finish();
        } else {
            canEdit = false;
            curTitle = getString(R.string.forum_info);
            mTitleActionBar = (TitleActionBar) findViewById(R.id.forum_info_title);
            mTitleActionBar.setTitleActionBarListener(this);
            if (canEdit) {
                mTitleActionBar.setTitleActionBar(1,
                        getString(R.string.common_back), preTitlePicId,
                        curTitle,
                        getString(R.string.common_done));
            } else {
                mTitleActionBar.setTitleActionBar(3,
                        getResources().getString(R.string.common_back), preTitlePicId,
                        curTitle, null);
            }

            mFilePath = null;

            setViews();
        }
    }

    private void setViews() {
        mForum = ForumDao.getObject(mForumId);

        View mSetForumName = findViewById(R.id.forum_name);
        TextView name = (TextView) mSetForumName.findViewById(R.id.setting_key);
        name.setText(R.string.forum_name);
        mEditName = (EditText) mSetForumName.findViewById(R.id.setting_edit_value);
        mEditName.setEnabled(canEdit);
        mEditName.setText(mForum.name);
        mEditName.addTextChangedListener(new EmotionTextWatcher(mEditName, null));
        ImageView ivArrow = (ImageView) mSetForumName.findViewById(R.id.item_arrows);
        if (canEdit) {
            mEditName.setHint(R.string.forum_name_placeholder);
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.INVISIBLE);
        }
        mEditName.addTextChangedListener(new TextWatcher() {

                                             @Override
                                             public void onTextChanged(CharSequence s, int start, int before, int count) {
                                             }

                                             @Override
                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                             }

                                             @Override
                                             public void afterTextChanged(Editable s) {
                                                 mTitleActionBar.setRightButtonClickable(isDoneButtonEnabled());
                                             }
                                         }
        );

        View mSetPicture = findViewById(R.id.forum_icon);
        TextView mForumIconKey = (TextView) mSetPicture.findViewById(R.id.setting_icon_key);
        mForumIconKey.setText(R.string.forum_icon);
        mIcon = (RoundedCornersImage) mSetPicture.findViewById(R.id.iv_forum_icon);
        ImageLoader.load(DownloadedImageManager.getInstance(), mForum.icon,
                ImageProtocol.Shrink.THUMBNAIL,
                mIcon,
                this,
                R.drawable.forum_default_icon);
        ivArrow = (ImageView) mSetPicture.findViewById(R.id.icon_item_arrow);
        if (canEdit) {
            ivArrow.setVisibility(View.VISIBLE);
            mSetPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseImage();
                }
            });
        } else {
            ivArrow.setVisibility(View.INVISIBLE);
        }

        View mSetForumDesc = findViewById(R.id.forum_desc);
        name = (TextView) mSetForumDesc.findViewById(R.id.setting_key);
        name.setText(R.string.forum_detail);
        mDecs = (TextView) mSetForumDesc.findViewById(R.id.setting_text_value);
        mDecs.setText(mForum.desc);
        ivArrow = (ImageView) mSetForumDesc.findViewById(R.id.item_arrows);
        if (canEdit) {
            mDecs.setHint(R.string.forum_detail_placeholder);
            ivArrow.setVisibility(View.VISIBLE);
            mSetForumDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDesc();
                }
            });
        } else {
            ivArrow.setVisibility(View.INVISIBLE);
        }

        View mSetForumMemberCount = findViewById(R.id.forum_member_count);
        TextView mForumMemberCountKey = (TextView) mSetForumMemberCount.findViewById(R.id.setting_key);
        mForumMemberCountKey.setText(R.string.forum_member);
        mMemberCount = (TextView) mSetForumMemberCount.findViewById(R.id.setting_text_value);
        mMemberCount.setText(String.valueOf(mForum.memberCount));
        mMemberCount.setEnabled(false);
        ivArrow = (ImageView) mSetForumMemberCount.findViewById(R.id.item_arrows);
        ivArrow.setVisibility(View.VISIBLE);
        mSetForumMemberCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForumInfoActivity.this, ForumMembersActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.String", mForumId);
                startActivityWithTitle(intent, curTitle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (isDoneButtonEnabled()) {
            UiUtils.showDialog(this,
                    "提示",
                    getString(R.string.forum_cancel_create_confirm),
                    R.string.app_ok,
                    R.string.app_cancel,
                    new AppDialog.OnClickListener() {
                        @Override
                        public void onDialogClick(int nButtonId) {
                            if (nButtonId == -1) {
                                ForumInfoActivity.this.finish();
                            }
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
        switch (clicked) {
            case LEFT:
                onBackPressed();
                break;
            case RIGHT:
                if (canEdit) {
                    doUpdate();
                }
                break;
            default:
                break;
        }
    }

    private boolean isDoneButtonEnabled() {
        boolean enabled = false;

        if (canEdit) {
            if (mEditName.getText() != null && mEditName.getText().length() > 0
                    && !mEditName.getText().toString().equals(mForum.name)) {
                enabled = true;
            } else if (mFilePath != null && mFilePath.length() > 0) {
                enabled = true;
            } else if (mDecs.getText() != null && mDecs.getText().length() > 0
                    && !mDecs.getText().toString().equals(mForum.desc)) {
                enabled = true;
            }
        }

        return enabled;
    }

    private void doUpdate() {
        ForumProtocol forumProtocol = ForumProtocol.setForumProfile(mForumId,
                mEditName.getText().toString(),
                mForumDesc,
                mFilePath);

        TaskUtil.TaskThread taskThread = TaskUtil.executeProtocol(forumProtocol, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int statusCode, HztException he) {
                closeProgressLayer();

                if (statusCode == 0) {
                    Intent intent = new Intent();

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    onException(statusCode, he, -1);
                }
            }
        });

        registerThread(taskThread);
        showProgressLayer(getString(R.string.common_processing));
    }

    public void editDesc() {
        Intent intent = new Intent(this, MultilineEditorActivity.class);

        intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.title_text",
                getString(R.string.forum_detail));
        intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.hint_text",
                getString(R.string.forum_desc_placeholder));
        intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.input_text", mForumDesc);
        intent.putExtra("com.torlaren.minhang.multiline_editor_activity.extras.text_max_length", 140);

        startActivityForResult(intent, REQD_FORUM_DESC);
    }

    private void chooseImage() {
        Intent intent = new Intent(this, ImageChooseActivity.class);

        intent.putExtra("com.torlaren.minhang.jia.Type", 1);
        startActivityForResultWithTitle(intent, REQ_IMAGE_CHOOSE, curTitle, curTitlePicId);
    }

    private void updateIconAndCover() {
        Bitmap bitmap = ImageLoader.loadLocalImage(DownloadedImageManager.getInstance(), mFilePath, ImageProtocol.Shrink.MEDIUM);

        if (bitmap != null
                && !bitmap.isRecycled()) {
            mIcon.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQ_IMAGE_CHOOSE:
                if (resultCode == RESULT_OK && data != null) {
                    mFilePath = data.getStringExtra("com.torlaren.minhang.jia.String");
                    updateIconAndCover();
                }
                break;

            case REQD_FORUM_DESC:
                if (resultCode == RESULT_OK && data != null) {
                    mForumDesc = data.getStringExtra("com.torlaren.minhang.jia.String");
                    EmotionManager.dealContent(mDecs, mForumDesc);
                }
                break;

            default:
                break;
        }
    }
}
