/*
 * Loads a class row by its user_id and, when asked, fills its parents list with users resolved
 * through UserRepository.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.database.entity.ClassEntity;
import com.torlaren.minhang.database.entity.User;

import java.util.ArrayList;
import java.util.List;

public class ClassDao extends EntityDao {
	
	public static ClassEntity getClassEntity(String classId, boolean needParents) {
		// classId is matched against the user_id column.
		ClassEntity entity = (ClassEntity) queryFirst(ClassEntity.class, "user_id=?", new String[]{classId});
		// parents stays unset when not requested or when no parent id string is stored.
		if (needParents && entity != null && entity.parentIdsString != null) {
			entity.parents = new ArrayList<User>();
			List<String> ids = BaseRequest.toStringList(entity.parentIdsString);
			for (String id : ids) {
				// getUser falls back to User.getFakeUser for ids with no stored row, and its
				// result is added for each id.
				User user = UserRepository.getUser(id);
				entity.parents.add(user);
			}
		}
		return entity;
	}
}
