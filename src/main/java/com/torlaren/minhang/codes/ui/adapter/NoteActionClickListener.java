/*
 * Handles clicks on a note item's action areas, choosing what to do from the clicked view's id.
 * Each of the four known ids first logs the click, then does one of four things: toggles an
 * emotion, opens the comment screen with the note id, opens the poster's profile, or hands the
 * item's combined id and the note id to the holder's action handler. The note is looked up from
 * the presenter's adapter by the stored position only when the click happens, and nothing happens
 * when that lookup returns null.
 */
package com.torlaren.minhang.codes.ui.adapter;

import com.torlaren.minhang.R;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.TimeLineCommentActivity;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.NoteStoreItem;

class NoteActionClickListener implements View.OnClickListener {
    final NoteItemPresenter adapter;
    private int position;

    public NoteActionClickListener(NoteItemPresenter binder, int position) {
        this.adapter = binder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The lookup runs at click time, so the stored position must still index the adapter's
        // current data.
        Note note = this.adapter.adapter.getNote(this.position);
        if(note != null) {
            switch(view.getId()) {
                case R.id.rl_right_btn:
                    HztApp.logButtonClick("主页点赞按钮点击");
                    this.adapter.toggleEmotion(view, this.position);
                    break;
                case R.id.rl_bottom:
                    HztApp.logButtonClick("主页评论按钮点击");
                    Intent intent = new Intent(this.adapter.adapter.activity, TimeLineCommentActivity.class);
                    intent.putExtra("noteId", note.id);
                    this.adapter.adapter.activity.startActivity(intent);
                    break;
                case R.id.rl_left:
                    HztApp.logButtonClick("主页按钮点击个人信息区域");
                    this.adapter.openUserProfile(view, note);
                    break;
                case R.id.rl_right_mid:
                    HztApp.logButtonClick("主页更多按钮点击");
                    // Re-runs filterItems over the whole notes list on every click and indexes the
                    // result with the same position used for getNote above.
                    NoteStoreItem item = this.adapter.adapter.filterItems(this.adapter.adapter.notes).get(this.position);
                    this.adapter.holder.onItemAction(this.position, item.combinId, note.id);
            }
        }
    }
}
