/*
 * School record with contact details, location, staff count and a headquarters link. The display
 * name prefers memo over name. The abbreviation falls back to the first four characters of that
 * display name and also serves as the pinyin sort key. The parent school is loaded lazily from
 * SchoolDao by parentSchoolId and cached.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.Tool.util.FieldCopier;
import com.torlaren.minhang.database.dao.SchoolDao;

import java.util.Calendar;

@TypeBinding(value = "school")
public class School extends AbstractUserSpecEntity implements IPinyinSort {

	@FieldBinding
	public String desc;

	@FieldBinding
	public String addr;

	@FieldBinding
	public String master;

	@FieldBinding
	public String mobile;

	@FieldBinding
	public String tel;

	@FieldBinding
	public String contact;

	@FieldBinding
	public String area;

	@FieldBinding
	public String url;

	@FieldBinding
	public String memo;

	// 学校名称缩写
	@FieldBinding
	public String abbrName;

	@FieldBinding
	public Calendar createAt;

	/**
	 * 是否是总部
	 */
	@FieldBinding
	public boolean isHq;

	/** 总部学校的id. 此处类型为 objectId. 如果是普通学校此项为空字符串 */
	@FieldBinding
	public String parentSchoolId;

	private School parentSchool;

	public boolean isHqSchool() {
		return isHq || (parentSchoolId != null && parentSchoolId.length() > 0);
	}

	public School getParentSchool() {
		// Cached after the first non-null lookup; when SchoolDao returns null, later calls query
		// it again.
		if (parentSchool == null && parentSchoolId != null && parentSchoolId.length() > 0) {
			parentSchool = SchoolDao.getSchoolById(parentSchoolId);
		}
		return parentSchool;
	}

	public void setParentSchool(School parentSchool) {
		// parentSchool must be non-null; the id and the cached object are set together, so
		// getParentSchool won't query again.
		this.parentSchoolId = parentSchool.id;
		this.parentSchool = parentSchool;
	}

	public School copy() {
		School s = new School();
		FieldCopier.copyFields(this, s);
		return s;
	}

	public String getAbbrName() {
		if (abbrName == null || abbrName.length() <= 0) {
			String fullName = getName();
			// e.g. the display name "Riverside" gives "Rive", and a three-letter name is returned
			// whole; getName() must not return null here.
			return fullName.substring(0, Math.min(4, fullName.length()));
		}
		return abbrName;
	}

	public String getName() {
		return (memo == null || memo.length() <= 0) ? name : memo;
	}

	@FieldBinding
	public String userId;

	@FieldBinding
	public String id;

	@FieldBinding
	public String name;

	/**
	 * 学校经纬度
	 */
	@FieldBinding
	public Float latitude;

	@FieldBinding
	public Float longtitude;

	/**
	 * 学校老师人数
	 */
	@FieldBinding
	public int staffCount;

	@FieldBinding
	public boolean isSchoolNameOnTitle;

	@Override
	public String getPinyinKey() {
		return getAbbrName();
	}
}
