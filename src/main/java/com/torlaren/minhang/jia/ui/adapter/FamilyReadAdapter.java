/*
 * Lists Article titles in a select row, in one of two modes fixed by the constructor. Without an
 * activity it is a browse list that marks downloaded articles with a label. With a
 * FamilyReadActivity it is the downloaded list, which shows a delete button on each row while the
 * activity is editing. Pressing delete removes the article here, asks the activity to delete it,
 * and refreshes the list.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.entity.Article;
import com.torlaren.minhang.jia.entity.DownloadedArticle;
import com.torlaren.minhang.jia.ui.activity.FamilyReadActivity;

import java.util.ArrayList;
import java.util.List;

public class FamilyReadAdapter extends BaseAdapter {

	private FamilyReadActivity mActivity;
	private List<Article> items;
	
	// 是否是已下载的文章列表
	private boolean isDownloadedList;
	
	/**
	 * Returns the live backing list, not a copy, so a caller's changes alter what the adapter
	 * shows.
	 */
	public List<Article> getCurrentItems(){
		return items;
	}
	
	public FamilyReadAdapter() {
		mActivity=null;
		items = new ArrayList<Article>();
		isDownloadedList=false;
	}
	
	public FamilyReadAdapter(FamilyReadActivity activity) {
		mActivity = activity;
		items = new ArrayList<Article>();
		isDownloadedList = true;
	}

	public void setItems(List<Article> newItems) {
		items.clear();
		if (newItems != null && newItems.size() > 0) {
			items.addAll(newItems);
		}
	}

	public void setDownloadedItems(List<DownloadedArticle> newItems) {
		items.clear();
		if (newItems != null && newItems.size() > 0) {
			// Each DownloadedArticle is added as an Article, so both modes share one list type.
			for (Article da : newItems) {
				items.add(da);
			}
		}
	}
	
	public void appendItems(List<Article> newItems) {
		if (newItems != null && newItems.size() > 0) {
			items.addAll(items.size(), newItems);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Article getItem(int position) {
		return (items.size() == 0) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder;
		// Label text, colour, padding and the visible arrow are set only when a row is first
		// inflated, and recycled rows keep them through their Holder.
		if (view == null) {
			view = LayoutInflater.from(HztApp.context).inflate(
					R.layout.common_select_item, parent, false);
			holder = new Holder();
			holder.articleName = (TextView) view.findViewById(R.id.select_tv);
			holder.articleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			holder.downloadLabel = (TextView) view.findViewById(R.id.extra_tv);
			holder.downloadLabel.setTextColor(Color.GRAY);
			holder.downloadLabel.setPadding(4, 2, 4, 2);
			holder.downloadLabel.setText(R.string.common_downloaded);
			holder.buttonDelete = (TextView)view.findViewById(R.id.btn_delete);
			ImageView arrow = (ImageView)view.findViewById(R.id.item_arrow);
			arrow.setVisibility(View.VISIBLE);
			
			// 设置TAG
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		Article article = getItem(position);
		holder.articleName.setText(article.title);
		// The label shows only in browse mode, for articles whose isDownloaded is true, and it is
		// always hidden in the downloaded list.
		if(!isDownloadedList && article.isDownloaded()){
			holder.downloadLabel.setVisibility(View.VISIBLE);
		}else{
			holder.downloadLabel.setVisibility(View.GONE);
		}
		
		if(isDownloadedList && mActivity!=null && mActivity.isEditing()){
			// A new listener is bound on each getView call, so a recycled row's button deletes the
			// article it now shows, not the one it held before.
			holder.buttonDelete.setOnClickListener(new DeleteOnClickListener(article));
			holder.buttonDelete.setVisibility(View.VISIBLE);
		}else{
			holder.buttonDelete.setVisibility(View.GONE);
		}
		return view;
	}

	private static class Holder {
		TextView articleName;
		// 已下载的标签
		TextView downloadLabel;
		// 删除按钮
		TextView buttonDelete;
	}

	private class DeleteOnClickListener implements View.OnClickListener{

		private Article mArticle;
		
		public DeleteOnClickListener(Article article) {
			this.mArticle = article;
		}
		
		@Override
		public void onClick(View v) {
			// Editing is checked again at click time, since the mode may have ended after the row
			// was drawn.
			if(mActivity!=null && mActivity.isEditing()){
				items.remove(mArticle);
				mActivity.deleteDownloaded(mArticle);
				FamilyReadAdapter.this.notifyDataSetChanged();
			}
		}
		
	}
	
}
