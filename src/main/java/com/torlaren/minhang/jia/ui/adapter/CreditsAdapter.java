/*
 * Shows a ranked credits list. loadCreditsData replaces the rows with a given list, and getView
 * binds each entry's rank and score plus the matching user's name and icon, looked up by user id
 * at bind time. Loading doesn't notify the list, so callers refresh the adapter afterwards.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Credits;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.CreditsActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * the credits list adapter
 *
 */
public class CreditsAdapter extends BaseAdapter {

	private CreditsActivity mActivity;
	private LayoutInflater mInflater;
	private List<Credits> mCredits = new ArrayList<Credits>();
	
	/**
	 * construction of credits adapter
	 * 
	 * @param activity
	 */
	public CreditsAdapter(final CreditsActivity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);

	}

	/**
	 * load credits data
	 * 
	 * @param credit
	 */
	public void loadCreditsData(final List<Credits> credit) {
		// Cleared first so each call replaces rather than appends; a null or empty list leaves the
		// adapter empty.
		mCredits.clear();

		if (credit != null && credit.size() > 0) {
			mCredits.addAll(credit);
		}

	}

	/**
	 *
	 * credits list holder
	 *
	 */
	private static class Holder {
		private ImageView iv_userIcon;
		private TextView tv_userName;
		private TextView tv_score;
		private TextView tv_rank;
	}

	/**
	 * get the credits count
	 */
	@Override
	public int getCount() {
		return mCredits.size();
	}

	/**
	 * get the item information of opsition
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public Object getItem(final int position) {
		return mCredits.get(position);
	}

	/**
	 * item id, always 0
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public long getItemId(final int position) {
		// Returns 0 for every row, so ids can't tell rows apart.
		return 0;
	}

	/**
	 * get the view of list item
	 */
	@Override
	public View getView(final int position, final View convertView,final ViewGroup parent) {
		Holder holder;
		View view = convertView;
		if (view == null) {
			holder = new Holder();

			// Inflated without a parent.
			view = mInflater.inflate(R.layout.credits_list_item,null, false);

			holder.tv_rank = (TextView) view.findViewById(R.id.credits_tv_rank);
			holder.iv_userIcon = (ImageView) view.findViewById(R.id.credits_iv_user_icon);
			holder.tv_userName = (TextView) view.findViewById(R.id.credits_tv_user_name);
			holder.tv_score = (TextView) view.findViewById(R.id.credits_tv_score);
			view.setTag(holder);
		}

		else {
			holder = (Holder) view.getTag();
		}

		final Credits credits = mCredits.get(position);
		if (credits != null) {
			// Numbers are turned into text by concatenation, since setText with an int would be
			// taken as a resource id.
			holder.tv_rank.setText(credits.rank + "");

			holder.tv_score.setText(credits.score + "");

			// The user is fetched on every bind. When it is missing, name and icon are cleared so
			// a reused row doesn't keep the previous user's.
			final User user = UserDao.getUserByID(credits.userId);
			if (user != null) {
				EmotionManager.dealContent(holder.tv_userName, user.getFullName());

				ImageLoader.loadUserIcon(holder.iv_userIcon, mActivity, user);
			} else {
				holder.tv_userName.setText("");
				holder.iv_userIcon.setImageDrawable(null);
			}
		}

		return view;
	}

}
