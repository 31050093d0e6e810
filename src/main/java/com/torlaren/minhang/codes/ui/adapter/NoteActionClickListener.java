package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.TimeLineCommentActivity;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.NoteStoreItem;

class NoteActionClickListener implements View.OnClickListener {
    final NoteItemBinder adapter;
    private int position;

    public NoteActionClickListener(NoteItemBinder binder, int position) {
        this.adapter = binder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Note note = this.adapter.adapter.getNote(this.position);
        if(note != null) {
            switch(view.getId()) {
                case 2131559780:
                    HztApp.logButtonClick("主页点赞按钮点击");
                    this.adapter.toggleEmotion(view, this.position);
                    break;
                case 2131559784:
                    HztApp.logButtonClick("主页评论按钮点击");
                    Intent intent = new Intent(((TimelineAdapter) this.adapter.adapter).activity, TimeLineCommentActivity.class);
                    intent.putExtra("noteId", note.id);
                    ((TimelineAdapter) this.adapter.adapter).activity.startActivity(intent);
                    break;
                case 2131559752:
                    HztApp.logButtonClick("主页按钮点击个人信息区域");
                    this.adapter.openUserProfile(view, note);
                    break;
                case 2131560244:
                    HztApp.logButtonClick("主页更多按钮点击");
                    NoteStoreItem item = (NoteStoreItem) ((TimelineAdapter) this.adapter.adapter).filterItems(((TimelineAdapter) this.adapter.adapter).notes).get(this.position);
                    this.adapter.holder.onItemAction(this.position, item.combinId, note.id);
            }
        }
    }
}
