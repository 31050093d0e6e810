/*
 * Binds electronic books to a grid laid out three to a row. setBooks copies the given list into
 * the adapter's own list and works out how many rows it fills. getView then inflates or reuses a
 * cell and fills its cover and name from the ElectronicBook at that position. It uses the row
 * count to decide which of leftItem, middleItem and rightItem to show. The holder field is shared
 * state: getView sets it for the current cell before setButtonsVisibility reads it.
 */
package com.torlaren.minhang.codes.ui.activity.ebook_fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.entity.ElectronicBook;

import java.util.ArrayList;
import java.util.List;

class BookAdapter extends BaseAdapter {

    /**
     * The adapter's own copy, filled by setBooks, so later changes to a caller's list do not reach
     * the grid until setBooks runs again.
     */
    private List books = (new ArrayList());
    private int rowCount = 0;
    final BookFragment bookFragment;
    private BookViewHolder holder;
    private Context context;
    private Activity activity;

    public BookAdapter(BookFragment bookFragment, Context context, Activity activity) {
        this.bookFragment = bookFragment;
        this.context = context;
        this.activity = activity;
    }

    public void setBooks(List books) {
        this.books.clear();
        // Only a non-null list refills the copy and recomputes rowCount as the ceiling of size /
        // 3: 7 books give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows, while 6 books give exactly 2.
        if (null != books) {
            this.books.addAll(books);
            // 每行3本，计算行数
            rowCount = books.size() % 3 > 0 ? ((books.size()) / 3 + 1) : (books.size() / 3);
        }
    }

    @Override
    public int getCount() {
        return (books != null && books.size() > 0) ? books.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null while the list is empty; otherwise position indexes the copied list.
        return (books != null && books.size() != 0) ? books.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0; BookItemClickListener looks books up by position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell has its child views looked up once and kept as its tag, so a reused cell
        // skips findViewById.
        if (convertView == null) {
            convertView = (LayoutInflater.from(context)).inflate(
                    R.layout.electronic_book_item, parent, false);
            holder = new BookViewHolder(this);
            holder.cover = (ImageView) convertView.findViewById(R.id.id_7f0d0142);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.id_7f0d0143);
            holder.infoText = (TextView) convertView.findViewById(R.id.id_7f0d03e1);
            holder.leftItem = convertView.findViewById(R.id.id_7f0d03e3);
            holder.middleItem = convertView.findViewById(R.id.id_7f0d03e2);
            holder.rightItem = convertView.findViewById(R.id.id_7f0d03e4);
            convertView.setTag(holder);
        } else {
            // The holder field is reassigned on every call, so setButtonsVisibility acts on the
            // cell being bound now.
            holder = (BookViewHolder) convertView.getTag();
        }

        ElectronicBook book = ((ElectronicBook) books.get(position));
        ImageLoader.display(
                DownloadedImageCache.getImageDirName(), book.coverUrl,
                ImageSize.MEDIUM, holder.cover, activity,
                R.drawable.drawable_7f0206fb);
        holder.nameText.setText(book.bookName);
        // The 1-based row of this cell, the ceiling of (position + 1) / 3: position 4 gives 5 / 3
        // + 1 = 2, and position 6 gives 7 / 3 + 1 = 3.
        int columnCount = (position + 1) % 3 > 0 ? ((position + 1) / 3 + 1)
                : ((position + 1) / 3);

        // With 7 books rowCount is 3, so position 6 is in the last row and hides all three views.
        if (columnCount == rowCount) {
            setButtonsVisibility(View.GONE, View.GONE, View.GONE);
        } else {
            // In other rows the column picks the single view to show: position 4 is column 1, so
            // only middleItem is visible.
            switch (position % 3) {
                case 0:
                    setButtonsVisibility(View.VISIBLE, View.GONE, View.GONE);
                    break;
                case 1:
                    setButtonsVisibility(View.GONE, View.VISIBLE, View.GONE);
                    break;
                case 2:
                    setButtonsVisibility(View.GONE, View.GONE, View.VISIBLE);
                    break;
            }
        }

        return convertView;
    }

    private void setButtonsVisibility(int leftVisibility,
                                      int middleVisibility, int rightVisibility) {
        holder.leftItem.setVisibility(leftVisibility);
        holder.middleItem.setVisibility(middleVisibility);
        holder.rightItem.setVisibility(rightVisibility);
    }

}
