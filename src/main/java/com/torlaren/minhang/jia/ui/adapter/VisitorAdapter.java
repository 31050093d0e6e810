/*
 * Lists the visitors of one note, each with an avatar, a name and an optional small emotion icon.
 * Rows come from VisitorDao by note id, either reloaded from the start or appended page by page,
 * or from a list handed in directly. The adapter does not refresh its view after loading.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.dao.VisitorDao;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.entity.Visitor;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.views.helpers.EmotionResIdHelper;

import java.util.ArrayList;
import java.util.List;

public class VisitorAdapter extends BaseAdapter {
	
	private List<Visitor> mVisitors = new ArrayList<Visitor>();
	private String mNoteId;
	private BaseActivity mActivity;
	
	public VisitorAdapter(String noteId, BaseActivity activity){
		mNoteId = noteId;
		mActivity = activity;
	}
	
	/**
	 * A positive timeStamp appends whatever the DAO returns for it; zero or less fetches with 0
	 * and replaces the list. A null result leaves the list unchanged, except on the reload path,
	 * where the list has already been cleared.
	 */
	public void loadVisitors(long timeStamp){
		List<Visitor> visitors = null;
		if(timeStamp > 0){
			visitors = VisitorDao.getVisitorsByNoteId(mNoteId, timeStamp);
		}else{
			visitors = VisitorDao.getVisitorsByNoteId(mNoteId, 0);
			mVisitors.clear();
		}
		if(visitors != null){
			mVisitors.addAll(visitors);
		}
	}
	
	/**
	 * Replaces the list; null simply empties it.
	 */
	public void loadVisitors(List<Visitor> visitors){
		mVisitors.clear();
		if(visitors != null){
			mVisitors.addAll(visitors);
		}
	}
	
	@Override
	public int getCount() {
		
		return mVisitors != null ? mVisitors.size() : 0;
	}
	
	/**
	 * Null when nothing is loaded; otherwise the most recently appended visitor.
	 */
	public Object getLastItem(){
		return (mVisitors != null && mVisitors.size() > 0) ? mVisitors.get(mVisitors.size() -1) : null;
	}

	@Override
	public Object getItem(int position) {
		
		// Checks the range and returns null instead of throwing, unlike getView, which indexes the
		// list directly.
		return (mVisitors != null && position < mVisitors.size() && position >= 0) ? mVisitors.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder = null;
		if(view == null){
			view = LayoutInflater.from(HztApp.context).inflate(R.layout.visitor_list_item, null);
			holder = new Holder();
			holder.userIcn = (ImageView) view.findViewById(R.id.iv_user_item);
			holder.userName = (TextView) view.findViewById(R.id.item_user_name);
			holder.emotionIcn = (ImageView) view.findViewById(R.id.iv_emotion_item);
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		
		Visitor visitor = mVisitors.get(position);
		if(visitor != null){
			// The user is looked up on each bind; the icon, emotion and name are set only when the
			// user is found.
			User user = UserDao.getUserByID(visitor.userId);
			if(user != null){
				ImageLoader.loadUserIcon(holder.userIcn,mActivity,user);
				// -1 表示没有表情
				if(visitor.emotion != -1){
					holder.emotionIcn.setVisibility(View.VISIBLE);
					holder.emotionIcn.setImageResource(EmotionResIdHelper.getSmallEmotionIcon(visitor.emotion));
				}else{
					holder.emotionIcn.setVisibility(View.GONE);
				}
				EmotionManager.dealContent(holder.userName, user.getFullName());
			}
		}
		
		return view;
	}

	private class Holder{
		ImageView userIcn;
		TextView userName;
		ImageView emotionIcn;
	}
}
