/*
 * Handles the result of a request that returns two sets of ids and turns them into the
 * class-grouped list on NoteNotBrowseAct. On success it resolves each id to a User through
 * UserRepository and looks up each user's class through ClassDao. It collapses duplicate classes
 * by id, then installs a ClassExpandableAdapter and a GroupExpandListener on the activity's list
 * before hiding the loading view.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.database.dao.ClassDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.ClassEntity;
import com.torlaren.minhang.database.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 加载班级和学生列表的回调类
 *
 */
class ClassListLoader extends LegacyResultCallback {

	/**
	 * 外部类的实例，通过它可以访问外部类的资源
	 */
	final NoteNotBrowseAct activity;

	/**
	 * 构造函数，接受一个外部类的实例作为参数
	 * @param activity
	 */
	ClassListLoader(NoteNotBrowseAct activity) {
		this.activity = activity;
	}

	/**
	 * 该回调类的处理方法
	 * @param status 请求处理的状态，0 代表成功，非0代表失败
	 * @param exception 异常对象
	 */
	@Override
	public void onComplete(int status, ApiException exception) {
		// Any non-zero status leaves the list and adapter untouched and shows the error.
		if (status == 0) {
			final List result = (List)this.result;

			HashMap<String, ClassEntity> classMap = new HashMap<String, ClassEntity>();

			// The result holds one id set at index 0 and another at index 1. Both sets are
			// resolved as users, so their users end up side by side in one list.
			final Set<String> classIds = (Set<String>)result.get(0);
			final Set<String> childIds = (Set<String>)result.get(1);

			List<User> childUserList = new ArrayList<User>();

			for (final String id: classIds) {
				final User user = UserRepository.getUser(id);
				childUserList.add(user);
			}
			for (final String id: childIds) {
				final User user = UserRepository.getUser(id);
				childUserList.add(user);
			}

			for (int i = 0; i < childUserList.size(); i++) {

				// A user whose clsUserId finds no class adds nothing to classMap.
				final ClassEntity clazz = ClassDao.getClassEntity(childUserList.get(i).clsUserId, true);
				if (clazz != null) {

					// Keying by class id collapses duplicates, so three users in one class yield
					// one entry. HashMap iteration order is not fixed, so the class groups may
					// appear in any order.
					classMap.put(clazz.id, clazz);
				}
			}
			List<ClassEntity> clazzes = new ArrayList<ClassEntity>();
			Set<String> keySet = classMap.keySet();
			for (String key : keySet) {
				clazzes.add(classMap.get(key));
			}
			
			activity.adapter = new ClassExpandableAdapter(activity,
					activity, clazzes, childUserList);

			// The expand listener reads activity.adapter, so that field must be assigned before
			// any group can be expanded.
			activity.listView.setOnGroupExpandListener(
					new GroupExpandListener(this));
			activity.listView.setAdapter(
					new ClassExpandableAdapter(activity, activity, clazzes, childUserList));
			activity.hideLoading();
		} else {
			activity.hideLoading();
			activity.handleRequestError(status, exception, -1);
		}
	}
}
