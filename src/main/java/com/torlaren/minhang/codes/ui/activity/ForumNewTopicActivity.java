/*
 * Composes and posts a new topic in the forum whose id comes in the intent extras, closing at once
 * if there is no id. The title bar starts with its done button not clickable. Watchers on the
 * title and content fields report edits through callbacks built with this, and updateDoneButton
 * enables done once both fields have text. Pressing done sends the two texts with
 * TopicRequest.createPost as a tracked task.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.emoji.EmojiTextWatcher;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.TopicRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

public class ForumNewTopicActivity extends BaseActivity implements AlignChangeListener {
	
    private EditText titleEdit;
    private EditText contentEdit;
    private TitleActionBar titleActionBar;
	
	private String forumId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_forum_topic_create);
		
		// The base class sets this when the layout could not be set; nothing else here may run in
		// that case.
		if (setContentFailed) return;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            forumId = bundle.getString("com.torlaren.minhang.jia.String");
        }
        
        if (forumId == null) {
        	finish();
        	return;
        }
        
		setupTitleBar(); //title actionbar
		
	    titleEdit = (EditText) findViewById(R.id.forum_new_topic_edit_title);
	    contentEdit = (EditText) findViewById(R.id.forum_new_topic_edit_content);
	    
	    titleEdit.addTextChangedListener(new EmojiTextWatcher(titleEdit,
	    		new TitleChangeCallback(this)));
	    
	    contentEdit.addTextChangedListener(new EmojiTextWatcher(contentEdit,
	    		new ContentChangeCallback(this)));
	}
	
	final void updateDoneButton() {
		// The method returns while either field is empty, so it only turns the button on. The
		// button is set off only in setupTitleBar.
		if (titleEdit.getText().length() == 0 || contentEdit.getText().length() == 0) {
			return;
		}
		
		titleActionBar.setRightButtonClickable(true);
	}
     
     private void setupTitleBar() {
		titleActionBar = (TitleActionBar) findViewById(R.id.title_action_bar);
		titleActionBar.configure(1, getString(R.string.tencent_back_message), 
				0, getString(R.string.tencent_new_topic), 0,
				getString(R.string.tencent_menu_done), 0);
    	titleActionBar.setTitleActionBarListener(this);
    	// The done button stays off until updateDoneButton sees text in both fields.
    	titleActionBar.setRightButtonClickable(false);		
	}
    
	@Override
	public void onAlignChanged(Alignment align) {
		switch (align) {
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			postTopic();
			break;
		}
	}
	
	private void postTopic() {
    	// The texts are sent exactly as typed, with no trimming or length check here.
    	String title = titleEdit.getText().toString();
    	String content = contentEdit.getText().toString();

		trackThread(TaskUtils.start(TopicRequest.createPost(forumId, title, content),
				new NewTopicCallback(this)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
        // Enter always inserts a line break into the content field, whichever field has focus, and
        // the key is reported as handled.
        case KeyEvent.KEYCODE_ENTER: {
            insertLineBreak(contentEdit);
            break;
        }
        default : {
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        }

        return ret;
    }

}
