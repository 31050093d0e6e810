/*
 * Backs a people-picker ListView that switches between four lists: friends, phone contacts, recent
 * partners and search results, chosen by selectState. initPeopleAdapter must run first. It loads
 * contacts and friend connections and wraps each as a UserUnionContact. It sorts friends and
 * contacts by pinyin, inserts letter header rows and records each header's position in a char
 * index map that getSlectionPosition and setSelection use. Previously selected entries are copied
 * to the front of their list, counted by the offset fields and shared with the activity's
 * withList, while search rebuilds searchList and switches the adapter into search state.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AbstractDao;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.RecentlyWithUserDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.PublishPeopleActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.ContactsUtils;
import com.torlaren.minhang.jia.util.HanziToPinyin;
import com.torlaren.minhang.jia.util.PinyinSortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PeopleAdapter extends BaseAdapter
{
	public static final int ADD_USER = 0;
	public static final int DELETE_USER = 1;

	public static final int SELECT_STATE_USER = 0;
	public static final int SELECT_STATE_CONTACT = 1;
	public static final int SELECT_STATE_RECENT = 2;
	public static final int SELECT_STATE_SEARCH = 3;
	/**
	 * Counts the selected items kept at the head of friendListUnion and contactListUnion;
	 * updateSelect inserts at these positions, and setSelection adds them to index-map positions
	 * computed before the head block was inserted.
	 */
	public int userSelectOffSet = 0;
	public int contactSelectOffSet = 0;
	public int recentSelectOffSet = 0;
	/**
	 * The constructor replaces the -1 with SELECT_STATE_USER; any value outside the four constants
	 * makes getCount fall back to the friend list while getItem returns null.
	 */
	public int selectState = -1;
	/**
	 * Only controls how getView draws the TYPE_NOT_EXIST row and which source initUnionItems
	 * copies; search does not set it.
	 */
	public boolean searchMode = false;
	
	/**
	 * Keys are boxed lowercase letters or '#', values the position of that letter's header row,
	 * filled by getSortedConnectionsIndexMap.
	 */
	public HashMap<Object, Integer> userCharIndexMap = new HashMap<>();
	public HashMap<Object, Integer> contactCharIndexMap = new HashMap<>();
	public HashMap<Object, Integer> searchCharIndexMap = new HashMap<>();
	private List<ContactsUtils.LocationContact> contacts;
	public List<UserUnionContact> searchList = new ArrayList<>();
	private List<UserUnionContact> UnionItems = new ArrayList<>();
	public List<UserUnionContact> FilterItems = new ArrayList<>(); //通讯录，用户
	private PublishPeopleActivity activity;
	private List<User> friendList = new ArrayList<>();

	/**
	 * Null until initPeopleAdapter reads it from RecentlyWithUserDao, so recent state needs that
	 * call first.
	 */
	public List<UserUnionContact> recentListUnion;
	public List<UserUnionContact> friendListUnion = new LinkedList<>();
	public List<UserUnionContact> contactListUnion = new LinkedList<>();
	public List<UserUnionContact> searchListUnion = new ArrayList<>();

	public PeopleAdapter(final PublishPeopleActivity activity)
	{
		selectState = SELECT_STATE_USER;
		this.activity= activity;
	}

	public void setListType(int type)
	{
		selectState = type;
	}

	public int getListType()
	{
		return selectState;
	}

	@Override
	public int getCount()
	{
		int count = 0;
		switch (selectState)
		{
		case SELECT_STATE_USER:
			count = friendListUnion.size();
			break;
		case SELECT_STATE_CONTACT:
			count = contactListUnion.size();
			break;
		case SELECT_STATE_RECENT:
			count = recentListUnion.size();
			break;
		case SELECT_STATE_SEARCH:
			count = searchList.size();
			break;
		// Unknown states report the friend list's size, though getItem returns null for them and
		// getView then returns the row unchanged.
		default:
			count = friendListUnion.size();
			break;
		}

		return count;
	}

	@Override
	public Object getItem(int position)
	{
		UserUnionContact uc = null;
		switch (selectState)
		{
		case SELECT_STATE_USER:
			uc = friendListUnion.get(position);
			break;
		case SELECT_STATE_CONTACT:
			uc = contactListUnion.get(position);
			break;
		case SELECT_STATE_RECENT:
			uc = recentListUnion.get(position);
			break;
		case SELECT_STATE_SEARCH:
			uc = searchList.get(position);
			break;

		default:
			break;
		}

		return uc;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		// Views are looked up once and cached in a Holder tag; recycled rows keep whatever
		// visibility they last had, so every branch below sets all four views.
		if(convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(HztApp.context).inflate(R.layout.people_list_item, parent, false);
			holder.Icon = (ImageView) convertView.findViewById(R.id.people_user_icon);
			holder.name = (TextView) convertView.findViewById(R.id.people_user_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_button);
			holder.sigle_text = (TextView) convertView.findViewById(R.id.sigle_text);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		UserUnionContact contact = (UserUnionContact) getItem(position);
		if(contact != null)
		{
			// Header rows are recognised by TYPE_CHAR with a null id; their name is a single
			// letter or '#', shown uppercased.
			if(contact.type == UserUnionContact.TYPE_CHAR && contact.id == null)
			{
				TextView tv = holder.sigle_text;
				tv.setShadowLayer(0.1f, 0, -2, Color.BLACK);
				tv.setText(contact.name.toUpperCase());
				tv.setTextColor(0xffffffff);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				holder.sigle_text.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.GONE);
				holder.Icon.setVisibility(View.GONE);
			}
			else
			{
				// Only in search mode does the trailing TYPE_NOT_EXIST row become an invite line:
				// the typed text fills the add_people_name format and the row returns early
				// without icon or checkbox.
				if(searchMode && contact.type == UserUnionContact.TYPE_NOT_EXIST)
				{
					String invitate = activity.getResources().getString(R.string.add_people_name);
					String userName = String.format(invitate,contact.name);

					holder.name.setText(userName);
					holder.name.setVisibility(View.VISIBLE);
					holder.checkBox.setVisibility(View.GONE);
					holder.Icon.setVisibility(View.GONE);
					holder.sigle_text.setVisibility(View.GONE);
					return convertView;
				}

				EmotionManager.dealContent(holder.name, contact.name);
				holder.checkBox.setChecked(contact.isChecked);
				if(contact.type == UserUnionContact.TYPE_LOCATION_CONTACT)
				{
				    // Contact ids were stored as String.valueOf of the integer contact id, so
				    // parsing restores it for the photo lookup; a missing photo falls back to the
				    // default icon.
				    int id = Integer.parseInt(contact.id);
				    Bitmap photo = ContactsUtils.getPhotoByContactId(id);
				    if(photo != null)
				    {
				        ImageLoader.setImageViewBitmap(holder.Icon, photo);
				    }
				    else
				    {
				        ImageLoader.setImageViewResource(holder.Icon, R.drawable.user_icon_default);
				    }
				}
				else
				{
				    ImageLoader.loadUserIcon(holder.Icon, activity, contact.icon, 0);
				}

				holder.name.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.Icon.setVisibility(View.VISIBLE);
				holder.sigle_text.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Empties only the four display lists; offsets, char index maps, friendList, FilterItems and
	 * searchList keep their contents. The null check covers calls made before recentListUnion is
	 * set.
	 */
	public void clearAdapterCache() {
		friendListUnion.clear();
		contactListUnion.clear();
		if (recentListUnion != null && recentListUnion.size() > 0)
			recentListUnion.clear();
		searchListUnion.clear();
	}

	/**
	 * Order matters: contacts must be read before loadContacts and friendList filled before
	 * loadUsers, and sorting with header insertion must come before addLastSelect so the head
	 * block sits above the headers and the maps stay relative to the offsets. Any failure reading
	 * contacts is rethrown as HztException(130000).
	 */
	public void initPeopleAdapter(List<String> lastStaticSelectList,List<Connection> connectionList)
	{
		try {
			contacts = ContactsUtils.getContacts(false, false);
		} catch (Exception e) {
			throw new HztException(130000);
		}
		initFriendItems(connectionList);
		loadUsers(lastStaticSelectList);
		loadContacts(lastStaticSelectList);

		if(friendListUnion.size() > 1)
		{
			Collections.sort(friendListUnion, PinyinSortUtil.getPinyinSortAdvacedFromUnionContact());
			getSortedConnectionsIndexMap(friendListUnion, userCharIndexMap);
		}
		if(contactListUnion.size() > 1)
		{
			Collections.sort(contactListUnion, PinyinSortUtil.getPinyinSortAdvacedFromUnionContact());
			getSortedConnectionsIndexMap(contactListUnion, contactCharIndexMap);
		}

		recentListUnion = RecentlyWithUserDao.readRecentlyWithUsers();
		// Friends whose id is also in the recent list are replaced in place by the recent object,
		// so both lists share that item and its isChecked flag.
		deleteRepeateItems(friendListUnion,recentListUnion);
		addLastSelect(lastStaticSelectList);
	}

	/**
	 * Marks matching friends (by id) and contacts (by name) as checked and inserts them at the
	 * head of their lists. The same objects also stay at their sorted positions, so each appears
	 * twice; the offsets count only the head copies.
	 */
	private void addLastSelect(List<String> lastStaticSelectList) {
		if(lastStaticSelectList!=null){
			List<UserUnionContact> users = new ArrayList<>();
			List<UserUnionContact> contacts = new ArrayList<>();
			for(String id :lastStaticSelectList){
				for(UserUnionContact user:friendListUnion){
					if(user.id != null && user.id.length()>0){
						if(user.id.equals(id)){
							user.isChecked = true;
							users.add(user);
						}
					}
				}
			}
			for(String id :lastStaticSelectList){
				for(UserUnionContact con:contactListUnion){
					if(con.id != null && con.id.length()>0){
						// Contacts are compared on name, not id; the id checks only skip entries
						// with no id, such as header rows.
						if(con.name.equals(id)){
							con.isChecked = true;
							contacts.add(con);
						}
					}
				}
			}
			friendListUnion.addAll(0,users);
			contactListUnion.addAll(0,contacts);
			userSelectOffSet +=users.size();
			contactSelectOffSet +=contacts.size();
			activity.withList.addAll(users);
			activity.withList.addAll(contacts);
		}
	}

	/**
	 * For each recent item, the first friend with the same non-empty id is found. Indices and
	 * replacements are collected first and written afterwards, so the list is not changed while it
	 * is iterated.
	 */
	private void deleteRepeateItems(List<UserUnionContact> userList ,
			List<UserUnionContact> recentlyList) {
		List<Integer> indexValue = new ArrayList<>();
		List<UserUnionContact> matchedValue = new ArrayList<>();
		for(UserUnionContact ru:recentlyList){
			for(UserUnionContact u:userList){
				if(u.id != null && u.id.length()>0){
					if(u.id.equals(ru.id)){
						indexValue.add(userList.indexOf(u));
						matchedValue.add(ru);
						break;
					}
				}
			}
		}
		for(int i =0;i < indexValue.size();i++){
			userList.set(indexValue.get(i),matchedValue.get(i));
		}

	}


	/**
	 * ADD inserts at the end of the head block and grows it. DELETE removes the first element
	 * equal to the contact, which is the head copy when the same object also sits further down,
	 * and shrinks the offset even if nothing was removed. Recent state edits the friend list, and
	 * search state changes nothing.
	 */
	public void updateSelect(UserUnionContact contact,int opType)
	{
		switch (selectState)
		{
		case SELECT_STATE_USER:
		case SELECT_STATE_RECENT:
			if(opType == ADD_USER )
			{
				friendListUnion.add(userSelectOffSet,contact);
				userSelectOffSet ++;
			}
			else
			{
				friendListUnion.remove(contact);
				userSelectOffSet --;
			}
			break;

		case SELECT_STATE_CONTACT:
			if(opType == ADD_USER )
			{
				contactListUnion.add(contactSelectOffSet, contact);
				contactSelectOffSet ++;
			}
			else
			{
				contactListUnion.remove(contact);
				contactSelectOffSet --;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * In search mode UnionItems mirrors searchList. Otherwise it is withList followed by
	 * FilterItems minus label and not-exist rows, so users found only through UserDao in
	 * initFilterItems appear once, via withList.
	 */
	public void initUnionItems()
	{
		UnionItems.clear();
		if (searchMode == true)
		{
			int size = searchList.size();
			for (int i = 0; i < size; i++)
			{
				UserUnionContact uc = searchList.get(i);
				UnionItems.add(uc);
			}
		}
		else
		{
			int size = activity.withList.size();
			for (int i = 0; i < size; i++)
			{
				UserUnionContact uc = activity.withList.get(i);
				UnionItems.add(uc);
			}

			size = FilterItems.size();
			for (int i = 0; i < size; i++)
			{
				UserUnionContact uc = FilterItems.get(i);
				if(uc.type != UserUnionContact.TYPE_LABEL && uc.type != UserUnionContact.TYPE_NOT_EXIST)
				{
					UnionItems.add(uc);
				}
			}
		}
	}

	/**
	 * Null friends, which initFriendItems appends when a lookup fails, are skipped; tokenStr holds
	 * the lowercase pinyin that sorting and header building read.
	 */
	public void loadUsers(List<String> lastStaticSelectList) {
		{
			int size = friendList.size();;
			for(int i = 0; i < size; i ++)
			{
				UserUnionContact uc = new UserUnionContact();
				User friend = friendList.get(i);
				if(friend != null)
				{
					uc.icon = friend.icon;
					uc.id = friend.id;
					uc.type = UserUnionContact.TYPE_USER;
					uc.name = friend.getMemoName();
					uc.tokenStr = HanziToPinyin.getFullTokenLowerString(uc.name);		
					friendListUnion.add(uc);
					
				}
			}
		}
	}

	/**
	 * Needs contacts loaded by initPeopleAdapter; each phone contact becomes a
	 * TYPE_LOCATION_CONTACT item with a null icon and its numeric id kept as a string.
	 */
	public void loadContacts(List<String> lastStaticSelectList) {
		int size = contacts.size();
		for(int i = 0; i < size; i ++)
		{
			UserUnionContact uc = new UserUnionContact();
			ContactsUtils.LocationContact contact = contacts.get(i);
			uc.icon = null;
			uc.id = String.valueOf(contact.id);
			uc.type = UserUnionContact.TYPE_LOCATION_CONTACT;
			uc.name = contact.name;
			uc.tokenStr = HanziToPinyin.getFullTokenLowerString(uc.name);
			contactListUnion.add(uc);
		}
	}
	
	/**
	 * The head-block offset of the current list is added to the map position; results outside the
	 * list are ignored.
	 */
	public void setSelection(int position, ListView lv)
	{
		switch (this.selectState)
		{
		case SELECT_STATE_USER:
			position += userSelectOffSet;
			break;
		case SELECT_STATE_CONTACT:
			position += contactSelectOffSet;
			break;
		case SELECT_STATE_SEARCH:
			break;
		default:
			break;
		}

		if(position >= 0 && position < this.getCount())
			lv.setSelection(position);
	}
	
	/**
	 * Returns the header position for the letter, or for the next letter after it that has a
	 * header, or -1. Example: with headers only for a and d, 'B' becomes 'b', neither b nor c is
	 * found, and d's position is returned. '#' is never scanned forward. Recent state falls
	 * through to the search map.
	 */
	public int getSlectionPosition(char c)
	{
		int result = -1;
		Map<Object, Integer> useMap;
		
		switch (selectState)
		{
		case SELECT_STATE_USER:
			useMap = userCharIndexMap;
			break;
		case SELECT_STATE_CONTACT:
			useMap = contactCharIndexMap;
			break;
		case SELECT_STATE_SEARCH:

		default:
			useMap = searchCharIndexMap;
			break;
		}
		
		c = Character.toLowerCase(c);
		if(useMap != null)
		{
			Integer index = useMap.get(c);
			if(index == null)
			{
				if(c != '#')
				{
					for(; c <= 'z'; c ++)
					{
						index = useMap.get(c);
						if(index != null)
						{
							result = index;
							break;
						}
					}
				}
			}
			else
			{
				result = index;
			}
		}
		
		return result;
	}

	/**
	 * Builds FilterItems from friendList and contacts, checking and adding to withList any
	 * previous selection. Each section starts with an item left at default type 0, equal to
	 * TYPE_CHAR, with a null id. Ids still left in the caller's list are then looked up as users.
	 */
	public void initFilterItems(List<String> lastStaticSelectList) {
		int size = friendList.size();
		//上次选择的人
		if(size!=0){
			UserUnionContact labelUserContact = new UserUnionContact();
			labelUserContact.id = null;
			FilterItems.add(labelUserContact);
		}
		for(int i = 0; i < size; i ++)
		{
			UserUnionContact uc = new UserUnionContact();
			User friend = friendList.get(i);
			if(friend != null)
			{
				uc.icon = friend.icon;
				uc.id = friend.id;
				uc.type = UserUnionContact.TYPE_USER;
				uc.name = friend.getMemoName();
				// The match is an exact test against the list's entries. Matched ids are removed
				// from the caller's list, so only unmatched ids are left for the UserDao lookup
				// below.
				if(lastStaticSelectList != null && lastStaticSelectList.contains(uc.id))
				{
					activity.withList.add(uc);
					lastStaticSelectList.remove(uc.id);
					uc.isChecked = true;
				}
				FilterItems.add(uc);
			}
		}
		//上次选择的联系人
		size = contacts.size();
		if(size!=0){
			UserUnionContact labelContactContact = new UserUnionContact();
	        labelContactContact.id = null;
	        FilterItems.add(labelContactContact);
		}
		for(int i = 0; i < size; i ++)
		{
			UserUnionContact uc = new UserUnionContact();
			ContactsUtils.LocationContact contact = contacts.get(i);
			uc.icon = null;
			uc.id = String.valueOf(contact.id);
			uc.type = UserUnionContact.TYPE_LOCATION_CONTACT;
			uc.name = contact.name;
			// Contacts are matched by a substring test on the list's printed form, so a name found
			// inside any entry counts, while remove(uc.name) drops only an entry exactly equal to
			// the name.
			if(lastStaticSelectList != null && lastStaticSelectList.toString().contains(uc.name))
			{
				activity.withList.add(uc);
				lastStaticSelectList.remove(uc.name);
				uc.isChecked = true;
			}
			FilterItems.add(uc);
		}
		
		// Ids matched by the friend loop are already removed, so only the rest are looked up; ids
		// without a stored user are skipped and stay in the list.
		if(lastStaticSelectList != null)
		{
			for(int i = 0; i < lastStaticSelectList.size(); i ++)
			{
				User friend = UserDao.getUserByID(lastStaticSelectList.get(i));
				if(friend != null)
				{
					UserUnionContact uc = new UserUnionContact();
					uc.icon = friend.icon;
					uc.id = friend.id;
					uc.isChecked = true;
					uc.type = UserUnionContact.TYPE_LABEL;
					uc.name = friend.getMemoName();
					activity.withList.add(uc);
					FilterItems.add(uc);
				}

			}
		}
	}

    // Moves names not starting with a-z to the end under a '#' header,
    // inserts a header item before each letter group and records header positions.
    private void getSortedConnectionsIndexMap(
            List<UserUnionContact> userUnionContactList,
            HashMap<Object, Integer> charIndexMap)
    {
        // hasGot is the last letter recorded and indicatorChar a lower bound that rises by one per
        // recorded letter, so in a sorted list each letter is recorded once, at its first index.
        char hasGot = '\0';
        char indicatorChar = 'a';
        List<UserUnionContact> specialNamesConnections = new ArrayList<>();
        List<Integer> specialIndex = new ArrayList<>();
        char firstChar;
        String pinyin;
        charIndexMap.clear();
        if (userUnionContactList != null && userUnionContactList.size() > 0)
        {
            for (int i = 0; i < userUnionContactList.size(); i++)
            {
                UserUnionContact uc = userUnionContactList.get(i);
                pinyin = uc.tokenStr.strTarget;
                // Missing pinyin counts as '#', which puts the name in the special group and
                // leaves every remaining item with a non-empty pinyin for charAt below.
                if (pinyin == null || pinyin.length() == 0)
                {
                    pinyin = "#";
                }
                firstChar = pinyin.charAt(0);
                // Items whose tokenStr type is 3 are moved to the special group even when their
                // pinyin starts with a letter.
                if (firstChar < 'a' || firstChar > 'z'
                		|| uc.tokenStr.strType == 3)
                {
                	specialIndex.add(i);
                }

            }
        }
        
        // Specials are gathered by index first and removed by object afterwards, so removals do
        // not shift indices still to be read.
        for (Integer integer : specialIndex)
		{
        	specialNamesConnections.add(userUnionContactList.get(integer));
		}
        
        for (UserUnionContact integer : specialNamesConnections)
		{
			userUnionContactList.remove(integer);
		}
        
        for (int i = 0; i < userUnionContactList.size(); i++)
        {
        	UserUnionContact uc = userUnionContactList.get(i);
        	pinyin = uc.tokenStr.strTarget;
            firstChar = pinyin.charAt(0);
            if (firstChar != hasGot && firstChar >= indicatorChar
                    && firstChar <= 'z')
            {
                charIndexMap.put(firstChar, i);
                hasGot = firstChar;
                indicatorChar++;
            }
        }
        // Each inserted header shifts later groups down by one, hence addCount. Example: first
        // indices a:0, b:2, d:3 give headers at 0, 3 and 5, producing [A, a, a, B, b, D, d], and
        // the map is rewritten to those positions.
        int addCount = 0;
        for (char j = 'a'; j <= 'z'; j++)
        {
            Integer index = charIndexMap.get(j);
            if (index != null)
            {
            	UserUnionContact uc = new UserUnionContact();
                uc.type = UserUnionContact.TYPE_CHAR;
                uc.id = null;
                uc.name = Character.toString(j);
                int newIndex = index + addCount;
                userUnionContactList.add(newIndex, uc);
                charIndexMap.put(j, newIndex);
                addCount++;
            }
        }
        // The '#' header goes after every letter group, followed by the special names, and '#'
        // maps to that header's position.
        int conSize = userUnionContactList.size();
        if (specialNamesConnections.size() > 0)
        {
        	UserUnionContact uc = new UserUnionContact();
            uc.type = UserUnionContact.TYPE_CHAR;
            uc.id = null;
            uc.name = Character.toString('#');
            userUnionContactList.add(conSize, uc);
            charIndexMap.put('#', conSize);
            userUnionContactList.addAll(conSize + 1,specialNamesConnections );
        }
    }
    
    /**
     * Rebuilds searchList from the current friend and contact lists, skipping rows with a null id
     * such as headers. A name matches when it contains the filter fully lowercased or fully
     * uppercased, so 'Ab' matches 'xaby' or 'XABY' but not 'xAby'.
     */
    public void search(String filter)
    {
        searchList.clear();
        FilterItems.clear();
        FilterItems.addAll(friendListUnion);
        FilterItems.addAll(contactListUnion);
        int size = FilterItems.size();
        // Matched ids are joined into one space-separated string; it stays null when nothing
        // matched, and the skip test below is a substring check on it.
        String exist = null;

        for (int j = 0;j < size; j ++)
        {
            UserUnionContact uc = FilterItems.get(j);
            if(uc.id != null &&
            		(uc.name.contains(filter.toLowerCase()) || uc.name.contains(filter.toUpperCase()))
            		)
            {
                searchList.add(uc);
                if(uc.id != null)
                {
                    exist += uc.id + " ";
                }
            }
        }
     
        // The shared InviteAdapter.searchItems list is copied and then cleared, so each batch is
        // consumed by one search; users whose id already matched locally are skipped and the rest
        // are added unchecked as TYPE_LABEL.
        List<User> searchTemp = new ArrayList<>();
        searchTemp.addAll(InviteAdapter.searchItems);
        InviteAdapter.searchItems.clear();
        size = searchTemp.size();
        
        for(int j = 0; j< size; j++)
        {
            User friend = searchTemp.get(j);
            if(exist != null && exist.contains(friend.id))
            {
                continue;
            }
            UserUnionContact uc = new UserUnionContact();
            uc.id = friend.id;
            uc.icon = friend.icon;
            uc.type = UserUnionContact.TYPE_LABEL;
            uc.name = friend.getMemoName();
            uc.tokenStr = HanziToPinyin.getFullTokenLowerString(uc.name);
            uc.isChecked = false;
            searchList.add(uc);
        }
        
        if(searchList.size() > 0)
        {
        	 Collections.sort(searchList, PinyinSortUtil.getPinyinSortAdvacedFromUnionContact());
             getSortedConnectionsIndexMap(searchList, searchCharIndexMap);
        }

        // The typed text is appended after sorting as the last row, below the '#' group and
        // outside the index map; getView shows it as the invite row when searchMode is set.
        UserUnionContact contact = new UserUnionContact();
        contact.id = null;
        contact.name = filter;
        contact.type = UserUnionContact.TYPE_NOT_EXIST;
        searchList.add(contact);
        selectState = SELECT_STATE_SEARCH;
    }

	/**
	 * An empty list is replaced by a database query for the current account's connections with
	 * pending 0. Each friend id except AccountDao.secretaryId is resolved through UserDao and
	 * appended to friendList even when the lookup returns null, and clearAdapterCache does not
	 * reset friendList.
	 */
	public void initFriendItems(List<Connection> connectionList) {
		if(connectionList.size() == 0)
		{
			String[] selectionArgs = {"0", String.valueOf(AccountDao.getCurrent().userid)};
			connectionList = AbstractDao.getAll(Connection.class, false, "pending=? and user_id=?", selectionArgs, null, null, null, null);
		}
		if(connectionList != null)
		{
			for(int i = 0; i < connectionList.size(); i ++)
			{
				String id = connectionList.get(i).friendId;
				if (!id.equals(AccountDao.secretaryId)) 
				{
					User friend = UserDao.getUserByID(id);
					friendList.add(friend);
				}
			}
		}
	}

	/**
	 * One row of any list: header, phone contact, friend, label entry or search invite row, told
	 * apart by type; a new instance has type 0, which is TYPE_CHAR.
	 */
	public static class UserUnionContact
	{
		public static final int TYPE_CHAR = 0;
		public static final int TYPE_LOCATION_CONTACT = 1;
		public static final int TYPE_USER = 2;
		public static final int TYPE_LABEL = 3;
		public static final int TYPE_NOT_EXIST = 4;

		public String icon;
		public String id; //手机联系人的id(integer), 用户的id(string)
		public String name; //用户名字，或者是mobile number
		public int type;
		public List<String> phoneNumber;
		public List<String> email;
		public boolean isChecked = false;
		public HanziToPinyin.TokenTypeString tokenStr;
	}

	/**
	 * Views of one row, cached in the row's tag by getView.
	 */
	private static class Holder
	{
		public ImageView Icon;
		public TextView name;
		public TextView sigle_text;
		public CheckBox checkBox;
	}
}
