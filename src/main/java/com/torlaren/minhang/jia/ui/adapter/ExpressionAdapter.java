/*
 * Pages a grid of emotion entries: each adapter position is one page, an ExpressionLayout filled
 * with up to rows times columns items taken from EmotionManager. The type field picks the set: 3
 * shows single characters as text in 5 columns, and 5 shows icons in 7 columns. Tapping an item
 * reports its input key through Callback. The entry value only chooses which background each item
 * gets.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.widget.ExpressionLayout;

public class ExpressionAdapter extends BaseAdapter {

	/**
	 * Rows per page for both sets, so a page holds 4 times 7 = 28 icons or 4 times 5 = 20
	 * characters.
	 */
	private int rowCount = 4;
	private int charColumnCount = 5; // 单个汉字显示为5列
	private int defaultColumnCount = 7; // 默认表情显示为7列

	private LayoutInflater mInflater = LayoutInflater.from(HztApp.context);

	private Callback callback;
	public int entry;
	/**
	 * 3、单个汉字 5、默认表情
	 */
	public int type;

	private ExpressionLayout initEsLayout;

	public ExpressionAdapter(Callback callback, int entry,
			ExpressionLayout initEsLayout) {
		super();
		this.callback = callback;
		this.entry = entry;
		this.type = 5;
		this.initEsLayout = initEsLayout;
	}

	@Override
	public int getCount() {
		// Rounds the page count up. For example, 30 icons at 28 per page give 1 full page plus a
		// remainder, so 2 pages, while 0 items give 0 pages.
		int count = EmotionManager.getCount(type);
		int columnCount = defaultColumnCount;
		if (type == 3) {
			// 如果是单个汉字，显示为5列
			columnCount = charColumnCount;
		}
		int pageCount = count / (rowCount * columnCount);
		if (count % (rowCount * columnCount) != 0)
			pageCount++;
		return pageCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	private Drawable getBackGroundDrawable() {
		Drawable dr;
		switch (entry) {
		case 1:
		case 2:
			dr = HztApp.context.getResources().getDrawable(
					R.drawable.comment_expression_item_background);
			break;
		default:
			dr = HztApp.context.getResources().getDrawable(
					R.drawable.submit_expression_item_background);
			break;
		}
		return dr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpressionLayout expl;
		int columnCount = defaultColumnCount;
		final int pageSize;
		// For icons, page 0 is the layout handed to the constructor and is returned as is, so none
		// of the filling below runs for it.
		if (position == 0
				&& type == 5) {// 默认表情的话 ,第一个ExpressionLayout由外部传进来。
			expl = initEsLayout;
		} else {
			// Every other call inflates a fresh page, and convertView is not reused.
			expl = (ExpressionLayout) mInflater.inflate(
					R.layout.expression_page, parent, false);
			if (type == 3)
				columnCount = charColumnCount;
			expl.setNumColumns(columnCount);
			expl.setNumRows(rowCount);
			pageSize = columnCount * rowCount;

			// Walks the slice of indices that belongs to this page and stops early on the last
			// page. For example, page 1 at 20 per page covers indices 20 to 39.
			for (int i = position * pageSize; (i < EmotionManager.getCount(type))
					&& (i < position * pageSize + pageSize); i++) {

				final String key = EmotionManager.getinputKey(type, i);
				if (type == 3) {
					View view = mInflater.inflate(
							R.layout.expression_char_item, expl, false);
					Drawable dr = getBackGroundDrawable();
					view.setBackgroundDrawable(dr);
					TextView textView = (TextView) view
							.findViewById(R.id.Expression_Item_Text);
					String vlue = EmotionManager.getResString(i);
					textView.setText(vlue);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Character items report resId 0 and type 3, while icon items below
							// pass their resource id and type 5.
							callback.action(key, 0, 3);
						}
					});
					expl.addView(view);

				} else {
					View view = mInflater.inflate(
							R.layout.expression_icon_item, expl, false);
					Drawable dr = getBackGroundDrawable();
					view.setBackgroundDrawable(dr);

					final int resId = EmotionManager.getResId(type, i);

					ImageView icon = (ImageView) view
							.findViewById(R.id.Expression_Item_Icon);
					icon.setImageResource(resId);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							callback.action(key, resId, 5);
						}
					});
					expl.addView(view);
				}
			}
		}

		return expl;
	}

	public interface Callback {
		public void action(String key, int resId, int type);
	}

}
