/*
 * Loads and changes ClassEntity rows by id, user, school or grade, and can fill each class's
 * parents list. Parents are stored in parentIdsString as a JSON string array of user ids. When
 * asked, the ids are parsed and each is resolved through UserDao.getUserByID in stored order. The
 * rename, archive and delete helpers first load the class through getClassById without parents and
 * do nothing for an unknown id.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.entity.ClassEntity;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.protocol.JSONProtocol;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClassDao extends AbstractDao {

	public static ClassEntity getClassById(String requestId, boolean needFetchParents) {
		ClassEntity c = getObject(ClassEntity.class, "id=?", new String[] { requestId });
		// Parents are filled only when requested and parentIdsString is present, otherwise parents
		// stays as loaded. Each lookup result is added as returned, one per id.
		if (c != null && needFetchParents && c.parentIdsString != null) {
			c.parents = new ArrayList<User>();
			List<String> uids = JSONProtocol.parseStringArray(c.parentIdsString);
			for (final String uid : uids) {
				User user = UserDao.getUserByID(uid);
				c.parents.add(user);
			}

		}
		return c;
	}

	public static ClassEntity getClassByUserId(String userid, boolean needFetchParents) {
		// Same parent filling as getClassById, but the class is found by its user_id column.
		ClassEntity c = getObject(ClassEntity.class, "user_id=?", new String[] { userid });
		if(c != null && needFetchParents && c.parentIdsString!=null){
			c.parents = new ArrayList<User>();
			List<String> uids = JSONProtocol.parseStringArray(c.parentIdsString);
			for (String id : uids) {
				User user = UserDao.getUserByID(id);
				c.parents.add(user);
			}
		}
		
		return c;
	}

	public static List<Integer> getClassCountsByGrade() {
		String whereClause = "archived=? and year=?";
		List<Integer> gradeCountsList = new ArrayList<Integer>();

		List<String> yearlist = new ArrayList<String>();
		// Covers five years around the current one. If the current year is Y, counts come back for
		// Y-2, Y-1, Y, Y+1 and Y+2, in that order.
		int beforeTwoYear = Calendar.getInstance().get(Calendar.YEAR) - 2;
		for (int i = 0; i < 5; i++) {
			yearlist.add(String.valueOf(beforeTwoYear + i));
		}
		for (String year : yearlist) {

			// One count query per year, limited to unarchived classes (archived=0).
			int count = queryCount(ClassEntity.class, false, whereClause, new String[] {
					String.valueOf(0), year }, null, null, null, null);
			gradeCountsList.add(count);
		}
		return gradeCountsList;
	}

	public static List<ClassEntity> getAllUnarchived(boolean needFetchParents) {
		String whereClause = "archived=?";
		String[] whereValues = new String[] { String.valueOf(0) };

		// Newest year first, then newest created within a year.
		List<ClassEntity> list = getAll(ClassEntity.class, false, whereClause, whereValues, null,
				null, "year DESC,create_at DESC", null);
		// Never returns null, so getAllClassIds can iterate the result directly.
		if (list == null) {
			list = new ArrayList<ClassEntity>();
		} else {
			if (needFetchParents) {
				for (ClassEntity c: list) {
					if (c.parentIdsString != null) {
						c.parents = new ArrayList<User>();
						List<String> uids = JSONProtocol.parseStringArray(c.parentIdsString);
						for (String uid: uids) {
							User user = UserDao.getUserByID(uid);
							c.parents.add(user);
						}

					}
				}
			}

		}

		return list;

	}
	public static List<String> getAllClassIds(){
		
		List<ClassEntity> list = getAllUnarchived(false);
		List<String> result = new ArrayList<String>();
		for(ClassEntity ce : list){
			result.add(ce.id);
		}
		
		return result;
	}

	public static void updateClassName(String classId, String className) {
		ClassEntity c = getClassById(classId, false);
		if (c != null) {
			c.name = className;
			update(c);
		}
	}

	public static void deleteClassById(String classId) {
		ClassEntity c = getClassById(classId, false);
		if (c != null) {
			delete(c);
		}
	}

	public static void updateArchive(List<String> classIds, boolean archive) {
		// Each class is updated separately, and ids with no stored class are skipped.
		for (String s : classIds) {
			ClassEntity c = getClassById(s, false);
			if (c != null) {
				c.archived = archive;
				update(c);
			}
		}
	}

	public static int getClassCountsBySchoolId(String organizationId) {
		// Counts by loading the matching rows and taking their size. No rows gives 0.
		List<ClassEntity> cs = getAll(ClassEntity.class, false,
				"school_id=?", new String[] { organizationId }, null, null, null, null);
		return cs == null ? 0 : cs.size();
	}

	public static int getClassCountsByGradeId(String organizationId) {
		List<ClassEntity> cs = getAll(ClassEntity.class, false,
				"grade_user_id=?", new String[] { organizationId }, null, null, null, null);
		return cs == null ? 0 : cs.size();
	}

}
