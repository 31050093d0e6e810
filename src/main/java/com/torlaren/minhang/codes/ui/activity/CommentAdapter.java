/*
 * Feeds comment entries into a list view. setItems replaces the stored list. getCount and getItem
 * read from that list. getView inflates an item_comments row only when no recycled row is given,
 * and reuses rows through a CommentViewHolder kept in the view's tag. It then binds the user icon,
 * name, star rating, comment text and a type badge. setItems does not notify observers itself, so
 * callers refresh the view afterwards.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.database.entity.BookCommentInfo;

import java.util.ArrayList;
import java.util.List;

class CommentAdapter extends BaseAdapter
{
    final EBookDetailActivity activity;

	private Context context;
    /**
     * Passed to ImageLoader when the user icon is loaded.
     */
    private Activity hostActivity;
    /**
     * Raw list whose elements getView casts to BookCommentInfo, so any other element type fails
     * there.
     */
    private List items = new ArrayList();
    /**
     * A single field reassigned on every getView call, so it only refers to the row currently
     * being bound.
     */
    private CommentViewHolder viewHolder;

    public CommentAdapter(EBookDetailActivity activity, Context context, Activity parent)
    {
        this.activity = activity;

        this.context = context;
        hostActivity = parent;
    }

    /**
     * Replaces the content rather than appending, so repeated calls never duplicate entries. A
     * null argument throws from addAll.
     */
    public void setItems(List arrayList)
    {
        if (items.size() > 0)
        {
            items.clear();
        }
        items.addAll(arrayList);
    }

    @Override
    public int getCount()
    {
        int count;

        if ((items == null) || (items.size() <= 0))
        {
            count = 0;
        }
        else
        {
        	count = items.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position)
    {
        Object object = null;

        // An empty list yields null, while a non-empty list passes position straight to get, which
        // throws when it is out of range.
        if ((items != null) && (items.size() > 0))
        {
        	object = items.get(position);
        }

        return object;
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A recycled row already carries its holder in the tag, which skips inflation and the
        // findViewById lookups.
        if (view == null)
        {
            view = LayoutInflater.from(context)
                                  .inflate(R.layout.item_comments, parent, false);
            viewHolder = new CommentViewHolder(this);
            viewHolder.icon = ((ImageView)view.findViewById(R.id.icon_user));
            viewHolder.name = ((TextView)view.findViewById(R.id.txt_name));
            viewHolder.rating = ((RatingBar)view.findViewById(R.id.rating));
            viewHolder.comment = ((TextView)view.findViewById(R.id.txt_comment));
            viewHolder.typeIcon = ((ImageView)view.findViewById(R.id.icon_comment));
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CommentViewHolder)view.getTag();
        }

        BookCommentInfo comment = (BookCommentInfo)getItem(position);

        // Null only when the list is empty; in that case the row keeps whatever it showed before.
        if (comment != null)
        {
        	ImageLoader.displayImage(viewHolder.icon, hostActivity, comment.getUserIcon(), comment.getUserGender());
            viewHolder.name.setText(comment.getUserName());
            viewHolder.rating.setRating(comment.getStar());
            viewHolder.comment.setText(comment.getComment());
            updateTypeIcon(viewHolder.typeIcon, comment.getType());
        }

        return view;
    }

    /**
     * Type 10 shows the hearts badge and 5 shows the collected badge. Type 1 and any other value
     * hide it. For example, type 5 gives a visible collected icon.
     */
    public void updateTypeIcon(ImageView iconView, int commentType)
    {
        if (commentType == 1)
        {
        	iconView.setVisibility(View.GONE);
        }
        else if (commentType == 10)
        {
        	iconView.setVisibility(View.VISIBLE);
        	iconView.setImageResource(R.drawable.hearts);
        }
        else if (commentType == 5)
        {
        	iconView.setVisibility(View.VISIBLE);
        	iconView.setImageResource(R.drawable.collected);
        }
        else
        {
        	iconView.setVisibility(View.GONE);
        }
    }
}
