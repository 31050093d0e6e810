/*
 * Turns a tap on a grid cell into an onBookSelected call carrying that book's ID.
 */
package com.torlaren.minhang.codes.ui.activity.ebook_fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.database.entity.ElectronicBook;

class BookItemClickListener implements AdapterView.OnItemClickListener {

    final BookFragment fragment;

    BookItemClickListener(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position,
                            long id) {
        // Position indexes fragment.books, the list the adapter is filled from, so both keep the
        // same order.
        ElectronicBook eBook = (ElectronicBook) fragment.books.get(position);
        fragment.listener.onBookSelected(eBook.id);
    }
}
