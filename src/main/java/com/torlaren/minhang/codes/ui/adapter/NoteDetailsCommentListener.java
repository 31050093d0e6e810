/*
 * Opens the note details screen for the presenter's current note on any item click, passing page
 * number 2; the clicked position and id are not used.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.codes.ui.activity.NoteDetailsActivity;

class NoteDetailsCommentListener implements AdapterView.OnItemClickListener {
    final NoteItemPresenter adapter;

    NoteDetailsCommentListener(NoteItemPresenter binder) {
        this.adapter = binder;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(adapterView.getContext(), NoteDetailsActivity.class);
        // Reads the presenter's note when the click happens, not when the listener is built.
        intent.putExtra("com.torlaren.minhang.jia.noteid", adapter.note.id);
        intent.putExtra(NoteDetailsActivity.pageNumberKey, 2);
        adapterView.getContext().startActivity(intent);
    }
}
