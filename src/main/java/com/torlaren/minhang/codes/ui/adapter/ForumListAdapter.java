/*
 * Builds and shows the list of forums for the current account. loadForums fills a working list
 * from ForumExtra records of type 2, joins each with its Forum row and sorts the result. refresh
 * then copies that list into the one the list view reads. Neither method calls
 * notifyDataSetChanged, so callers run loadForums, then refresh, then notify.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.dao.ForumDao;
import com.torlaren.minhang.database.dao.ForumExtraDao;
import com.torlaren.minhang.database.entity.Forum;
import com.torlaren.minhang.database.entity.ForumExtra;
import com.torlaren.minhang.modules.maths.sort.SortUtil;

import java.util.ArrayList;
import java.util.List;

public class ForumListAdapter extends BaseAdapter {

    /**
     * This is what getCount, getItem and getView read; it changes only in refresh.
     */
    private List displayedForums = new ArrayList();
    private Activity activity;
    private Context context;
    /**
     * Working list filled by loadForums. The list view does not see it until refresh copies it.
     */
    private List forums = new ArrayList();

    public ForumListAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }
    
    public void refresh() {
    	displayedForums.clear();
    	displayedForums.addAll(forums);
    }
    
    public void loadForums() {
        forums.clear();
        List extras = ForumExtraDao.listForumExtrasByType(2);
        if (extras != null && extras.size() > 0) {
        	for (Object o : extras) {
                ForumExtra e = (ForumExtra) o;
                Forum f = ForumDao.getCurrentAccountForum(e.forumId);
                // An extra whose forum is not found for the current account is skipped, so the
                // list can be shorter than the extras.
                if (f != null) {
                    ForumItem fi = new ForumItem();
                    fi.forumId = e.forumId;
                	fi.name = f.name;
                	fi.icon = f.icon;
                	fi.memberCount = f.memberCount;
                	fi.createAt = f.createAt;
                	// The unread count comes from the extra; every other field comes from the
                	// forum.
                	fi.unread = e.unread;
                	forums.add(fi);
                }
            }
        }
        // Sorted through SortUtil by the createAt field of ForumItem. This also runs when no
        // extras were found, on an empty list.
        SortUtil.fsortDrop(ForumItem.class, forums, "createAt");
    }

    @Override
    public int getCount() {
        return displayedForums.size();
    }

    @Override
    public Object getItem(int location) {
        // Positions at or past the end give null instead of throwing.
        return location >= displayedForums.size() ? null : displayedForums.get(location);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ForumViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.listitem_forum, parent, false);
            assert convertView != null;
            holder = new ForumViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ForumViewHolder) convertView.getTag();
        }
        
        // Indexes displayedForums directly, so position must be below getCount.
        ForumItem item = (ForumItem) displayedForums.get(position);
        ImageLoader.display(DownloadedImageCache.getImageDirName(), item.icon,
        		ImageSize.THUMBNAIL, holder.iconView, activity,
                R.drawable.bg_helync_icon_default);
        holder.nameView.setText(item.name);
        holder.memberCountView.setText(String.format(context.getResources().getString(R.string.forum_membercount), item.memberCount));
        // The badge is shown only for a positive count, so 3 shows "3". Zero or less hides it, and
        // the explicit GONE is needed because a recycled row keeps the previous row's visibility.
        if (item.unread > 0) {
        	holder.unreadView.setVisibility(View.VISIBLE);
        	holder.unreadView.setText("" + item.unread);
        } else {
        	holder.unreadView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
