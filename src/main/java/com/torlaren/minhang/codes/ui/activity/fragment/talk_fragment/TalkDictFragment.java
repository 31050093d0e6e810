/*
 * Lists the user's contacts in two groups: the accepted connections read from the local tables,
 * and the staff of the organisation named by the profile's clsUserId. onCreate resolves that
 * organisation once, and onCreateView builds the groups with the friend group first. onResume
 * reloads friends locally, then starts a connection query and a staff fetch whose callbacks update
 * the adapter. The loading flag keeps a second staff fetch from starting while one is flagged.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.ConnectionQueryRequest;
import com.torlaren.minhang.codes.request.UserRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.ContactGroup;
import com.torlaren.minhang.codes.ui.adapter.ContactListAdapter;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contacts page of the Talk tab: friends (accepted connections) and the staff of the user's class
 * or school, each group refreshed from the server on resume. A tap opens the person's profile.
 */
public class TalkDictFragment extends Fragment {
	ExpandableListView listView;
	ContactListAdapter dictAdapter;
	/**
	 * Filled in place: loadFriends clears and refills these same list objects each time.
	 */
	final List<User> friends = new ArrayList<User>();
	final List<User> managers = new ArrayList<User>();
	/** the organisation whose staff is listed; null when the profile names none */
	User currentOrg;
	/** decides which staff the user may chat with */
	Profile chatPermission;
	boolean loading;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read only once, so a profile changed later is not picked up until the fragment is
		// created again.
		chatPermission = ProfileDao.getProfile();
		if (chatPermission != null) {
			// currentOrg stays null when there is no profile or the user is not found. The staff
			// group then gets an empty title, and onResume makes no staff request.
			currentOrg = UserRepository.getUser(chatPermission.clsUserId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.talk_dict_fragment, container, false);
			listView = (ExpandableListView) rootView.findViewById(R.id.talk_dict_list);
			rootView.findViewById(R.id.talk_dict_invite).setOnClickListener(new DictInviteClickListener(this));
			List<ContactGroup> groups = new ArrayList<ContactGroup>();
			ContactGroup friendGroup = new ContactGroup();
			friendGroup.title = getString(R.string.talk_friends);
			groups.add(friendGroup);
			ContactGroup staffGroup = new ContactGroup();
			staffGroup.title = currentOrg != null ? currentOrg.getFullName() : "";
			groups.add(staffGroup);
			// The child map starts empty; friends are supplied through setFriendList.
			dictAdapter = new ContactListAdapter(getActivity(), getActivity(), groups,
					new HashMap<String, List<User>>());
			listView.setAdapter(dictAdapter);
			listView.setOnChildClickListener(new DictChildClickListener(this));
		}
		// A cached root must be detached from its old container before it is returned again,
		// because a view can have only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The local friends are shown before any server reply arrives.
		loadFriends();
		// This cast is unchecked, so the host activity must be a BaseActivity or it throws
		// ClassCastException.
		BaseActivity activity = (BaseActivity) getActivity();
		activity.trackThread(TaskUtils.start(
				new ConnectionQueryRequest(AccountDao.getCurrentUserId(), Boolean.FALSE),
				new DictConnectionCallback(this)));
		// Once loading is true, later resumes skip the staff fetch; nothing in this class sets it
		// back to false.
		if (currentOrg != null && !loading) {
			loading = true;
			activity.trackThread(TaskUtils.start(UserRequest.ofStaff(currentOrg.id), new DictManagerCallback(this)));
		}
	}

	/**
	 * Shows the accepted connections stored locally.
	 */
	private void loadFriends() {
		friends.clear();
		// The result is iterated without a null check, so the DAO must return a list, even an
		// empty one.
		List cons = ConnectionDao.listAcceptedConnections(AccountDao.getCurrentUserId());
		for (Object o : cons) {
			User u = UserRepository.getUser(((Connection) o).friendId);
			// A connection whose friend is missing from the local user table is skipped rather
			// than shown blank.
			if (u != null) {
				friends.add(u);
			}
		}
		dictAdapter.setFriendList(friends);
	}
}
