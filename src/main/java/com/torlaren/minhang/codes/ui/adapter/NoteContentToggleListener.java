/*
 * Switches a note's text between fully expanded and clipped to five lines with a trailing
 * ellipsis, and swaps the label on the clicked view between the collapse and show-all strings. The
 * current state is kept on the Note itself in isContentPackupLabelClosed and is flipped after each
 * handled click. Clicks are ignored when the view's tag is null or differs from the note id
 * captured at construction.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.helper.member.MemberViewHolder;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.modules.logger.LogUtils;

class NoteContentToggleListener implements View.OnClickListener {
    final NoteStreamAdapter owner;
    private int position;
    private Note note;
    private String noteId;
    private MemberViewHolder holder;
    private NoteStreamListener callback;

    public NoteContentToggleListener(NoteStreamAdapter owner, int position, Note note, MemberViewHolder holder, NoteStreamListener callback) {
        this.owner = owner;
        this.position = position;
        this.note = note;
        this.noteId = note.id;
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if(view.getTag() != null && view.getTag().equals(this.noteId)) {
            if(this.note.isContentPackupLabelClosed) {
                ((TextView) view).setText(R.string.collapse_text);
                this.holder.memberNameText.setSingleLine(false);
                this.holder.memberNameText.setEllipsize(null);
            } else {
                // The height is measured before setLines(5) below, so it is the full expanded
                // height. For example, 40 lines of 50px give 2000px, which reaches a 1920px
                // screen, so the list is asked to scroll to this item.
                float screenHeight = (float) this.owner.screenSize.h;
                float textHeight = (float) (this.holder.memberNameText.getLineCount() * this.holder.memberNameText.getLineHeight());
                LogUtils.e("wrapUrl screenHeight:" + screenHeight + " textHeight:" + textHeight);
                if(textHeight >= screenHeight) {
                    this.callback.scrollToPosition(this.position);
                }

                ((TextView) view).setText(R.string.show_all_text);
                this.holder.memberNameText.setEllipsize(TextUtils.TruncateAt.END);
                this.holder.memberNameText.setLines(5);
            }

            // The flag is flipped only after the label and line settings are applied, so the next
            // click takes the opposite branch.
            this.note.isContentPackupLabelClosed = !this.note.isContentPackupLabelClosed;
        }

    }
}
