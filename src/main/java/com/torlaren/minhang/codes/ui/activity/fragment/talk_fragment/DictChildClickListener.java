package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.UserProfileActivity;
import com.torlaren.minhang.database.entity.User;

class DictChildClickListener implements ExpandableListView.OnChildClickListener {

	final TalkDictFragment fragment;

	/*default*/ DictChildClickListener(TalkDictFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		boolean clickSpecial = false;
		User user = (User) fragment.dictAdapter.getChild(groupPosition, childPosition);
		if (user != null && user.type != 2) {
			Intent intent = new Intent(HztApp.appContext, UserProfileActivity.class);
			intent.putExtra("com.torlaren.minhang.jia.String", user.id);
			intent.putExtra("from_flag", fragment.getString(R.string.dict_title));
			fragment.startActivity(intent);
			clickSpecial = true;
		}
		return clickSpecial;
	}

}
