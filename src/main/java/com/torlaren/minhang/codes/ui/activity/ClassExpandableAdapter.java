/*
 * Backs an expandable list whose groups are classes and whose children are the users filed under
 * each class. The constructor does all the grouping up front into ClassGroup objects, so the later
 * callbacks only index into that list. getGroupView and getChildView inflate a row the first time,
 * store a view holder in its tag, and on reuse only rebind text and images. ClassListLoader builds
 * it from the class and user lists it assembles, and GroupExpandListener reads getGroupCount to
 * collapse the other groups.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.entity.ClassEntity;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的adapter，父列表显示的是班级的名称，孩子列表显示的是该班级的学生列表
 *
 */
class ClassExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * 外部类实例的引用
	 */
	final NoteNotBrowseAct activity;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 父列表对应的数据源
	 */
	private List groups;
	    
    /**
     * 构造函数，初始化部分数据
     * @param activity 外部类的实例
     * @param context 上下文对象
     * @param classes 班级列表
     * @param childs 学生列表
     */
    public ClassExpandableAdapter(NoteNotBrowseAct activity, Context context, 
    		List classes, List childs) {
    	this.activity = activity;
        this.context = context;
        
        // Groups keep the order of the classes list, and a class with no matching users still gets
        // a group with no children.
        this.groups = new ArrayList();
        
        for (int i = 0; i < classes.size(); i++) {
        	
        	final ClassGroup group = new ClassGroup(this, (ClassEntity)classes.get(i));
            // Every user is scanned once per class, so the cost is classes times users: 3 classes
            // and 40 users make 120 comparisons.
            for (int j = 0; j < childs.size(); j++) {
            	
            	final User child = (User)childs.get(j);
            	final ClassEntity classEntity = (ClassEntity)classes.get(i);
            	// A user joins a class when its clsUserId equals the class's userId. A user
            	// matching no class appears in no group, and a user matching two classes appears
            	// in both. classEntity.userId must be non-null, or equals throws here.
            	if (classEntity.userId.equals(child.clsUserId)) {
            		
            		group.members.add(child);
            	}
            }
            this.groups.add(group);
        }
    }
    
    /**
     * 获取父列表项的个数
     */
    @Override
	public int getGroupCount() {
		return this.groups.size();
	}

    /**
     * 获取孩子列表项的个数
     */
	@Override
	public int getChildrenCount(int groupPosition) {
		return ((ClassGroup)this.groups.get(groupPosition)).members.size();
	}

	/**
	 * 根据父列表项的位置，获取父列表项对应的数据对象
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	/**
	 * 根据父列表项的位置和子列表项的位置，获取子列表项中的数据对象
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return ((ClassGroup)this.groups.get(groupPosition)).members.get(childPosition);
	}

	/**
	 * 获取父列表项的id值
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// The position is used as the id, so a group's id changes if its place in the list
		// changes.
		return groupPosition;
	}

	/**
	 * 获取子列表项的id值
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is used, so child ids repeat across groups: the first child of
		// every group has id 0.
		return childPosition;
	}

	/**
	 * id是否稳定
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 获取父列表视图对象，使用缓存类复用列表项视图
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {	
		
		GroupViewHolder holder;
		
		final ClassEntity clazz = ((ClassGroup)this.groups.get(groupPosition)).classEntity;
        // A null convertView means there is no row to recycle, so one is inflated and its title
        // view is cached in a GroupViewHolder tag. Otherwise the holder stored earlier is read
        // back.
        if (convertView == null) {
        	
        	this.activity.getLayoutInflater();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_not_browse, null);
        	holder = new GroupViewHolder(this.activity);
        	holder.titleView = (TextView)convertView.findViewById(R.id.group_name);

    		convertView.setTag(holder);
        } else {
        	
            holder = (GroupViewHolder)convertView.getTag();
        }
        // The title is set on every call because a recycled row still shows the class it held
        // before.
        holder.titleView.setText(clazz.name);
        return convertView;
    }
    
    /**
     * 获取子列表视图对象
     */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
			View convertView, ViewGroup parent) {
		
        ChildViewHolder holder;
        User user = ((User)((ClassGroup)this.groups.get(groupPosition)).members.get(childPosition));
		
        // Same recycle scheme as group rows, but the ChildViewHolder caches three views: name,
        // avatar and badge.
        if (convertView == null) {
        	
            this.activity.getLayoutInflater();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_not_browse_user_list, null);
            holder = new ChildViewHolder(this.activity);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.avatarView = (ImageView)convertView.findViewById(R.id.avatar);
            holder.badgeView = (ImageView)convertView.findViewById(R.id.badge_image);

            convertView.setTag(holder);
        } else {
        	
            holder = (ChildViewHolder)convertView.getTag();
        }
        
        holder.nameView.setText(user.name);
        // The tag is set on every bind, before display, so a recycled avatar view carries it as
        // well.
        holder.avatarView.setTag(R.id.image_cache_key, "round");
        // Loads the thumbnail of user.icon into the avatar, with a placeholder chosen from the
        // user's gender and orgType.
        ImageLoader.display(DownloadedImageCache.getImageDirName(),
				user.icon, 
				ImageSize.THUMBNAIL,
				holder.avatarView,
				this.activity,
				ImageLoader.getPlaceholderResId(user.gender, user.orgType));

        // The badge background, picked from user.who, is set only when the user has an id.
        if (user != null && user.id != null) {

        	holder.badgeView.setBackgroundResource(IconResolver.getActiveIcon(
    				user.who));
        }
        return convertView;
    }
	
	/**
	 * 子列表项是否可以选中
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {		
		// Returning true lets child rows receive clicks.
		return true;
	}	
}
