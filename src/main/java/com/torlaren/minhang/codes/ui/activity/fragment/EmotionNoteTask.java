/*
 * Posts an emotion for a note through a CommentRequest and then adds the same emotion to the local
 * Note record. Both use the tail that CombinIdUtil extracts from the given content, and a
 * NoteActionCallback built with this task is its listener.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.codes.request.CommentRequest;
import com.torlaren.minhang.database.entity.Note;

/**
 * 为note添加表情
 * 
 */
class EmotionNoteTask extends BaseTask {

	public final TaskListener callback = new NoteActionCallback(this);

	private final String encodedContent;
	final String rawContent;

	private final int emotionId;
	final TimelineFragment fragment;

	EmotionNoteTask(TimelineFragment timelineFragment, String content, int emotionId, int position) {
		super();
		fragment = timelineFragment;
		// Only the extracted tail is sent and stored, while the untouched content stays in
		// rawContent.
		this.encodedContent = CombinIdUtil.extractTail(content);
		this.emotionId = emotionId;
		rawContent = content;
	}

	@Override
	public void execute() {
		new CommentRequest(encodedContent, emotionId).execute();
		Note.addEmotionToNote(encodedContent, emotionId);
	}
}
