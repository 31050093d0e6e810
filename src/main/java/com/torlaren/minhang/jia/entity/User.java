/*
 * Models every row of the user table, people and organisations alike: type separates common users
 * from organisations, and who gives a person's role. The role checks read only who, while the
 * charge checks also use chargeOf, a list that buildSubFields parses from the stored
 * chargeOfString JSON, so chargeOf stays null until that has run. isChargeOf loads the
 * organisation through UserDao. isSelf compares against AccountDao's current user id, and
 * isAccountSelf compares against ProfileDao's current profile.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.protocol.JSONProtocol;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户信息表，用于维护所有用户（包括学生、老师、机构等）
 * 
 */
@Table("user")
public class User extends AbstractEntity {

	public static final int ORG_TYPE_SCHOOL = 1;// 学校
	
	public static final int ORG_TYPE_GRADE = 2; // 年级
	
	public static final int ORG_TYPE_CLASS = 3; // 班级
	
	public static final int TYPE_COMMON = 1;// 普通用户
	
	public static final int TYPE_ORG = 2; // 机构
	
	public static final int GENDER_UNKNOWN = 0;

	public static final int GENDER_FEMALE = 1;

	public static final int GENDER_MALE = 2;
	
	public static final int SIGIN_USER = 3;

	public static final int WHO_KID = 0; // 孩子

	public static final int WHO_DAD = 1; // 爸爸
	
	public static final int WHO_MOM = 2; // 妈妈
	
    public static final int WHO_NURSE_TEACHER = 9;

	public static final int WHO_TEACHER = 10; // 老师
	
	public static final int WHO_MASTER = 11; // 校长
	
	public static final int WHO_ADMIN = 12; // 管理员
	
	public static final int WHO_FORM_MASTER = 13; // 班主任
	
	public static final int WHO_DOCTOR = 14; //校医
	
	@Column
	public boolean deleted;
	
	@Column
	public String id;

	/**
	 * 头像url
	 */
	@Column
	public String icon;

	/**
	 * 名称
	 */
	@Column
	public String name;

	/**
	 * 详细介绍
	 */
	@Column
	public String desc;

	/**
	 * 所在地
	 */
	@Column
	public String area;

	/**
	 * 会员主页
	 */
	@Column
	public String url;

	/**
	 * 封面图片
	 */
	@Column
	public String cover;

	/**
	 * 手机号
	 */
	@Column
	public String mobile;

	/**
	 * 用户性别，未知为0，女为1，男为2
	 */
	@Column
	public int gender;

	/**
	 * 版本号
	 */
	@Column
	public int version;

	/**
	 * 记录创建时间
	 */
	@Column
	public Calendar createdAt;
	
	@Column
	public String doudouNo;
	
	@Column
	public String extMobile;
	
	@Column
	public String  snsFrom;
	
	@Column
	public String topOrgUserId;
	
	@Column
	public String schoolId;
	
	@Column
	public String clsUserId;
	
	@Column
	public String dadUserId;
	
	@Column
	public String momUserId;
	
	@Column
	public String kidUserId;
	
	@Column
	public int studentCount;
	
	@Column
	public int teacherCount;
	
	@Column
	public int who;
	
	@Column
	public int photosCount;
	
	@Column
	public int notesCount;
	
	@Column
	public int orgType;
	
	@Column
	public int friendCount;
	
	@Column
	public String chargeOfString;
	
	@Column
	public Calendar lastModified;
	
	@Column
    public int type;
	
	public List<String> chargeOf;
	
	/**
	 * Runs the parent's step first, then fills chargeOf from chargeOfString; a null or empty
	 * string leaves chargeOf as it was, and malformed JSON throws JSONException to the caller.
	 */
	@Override
	public void buildSubFields() throws JSONException {
		super.buildSubFields();
		
		if(chargeOfString != null && chargeOfString.length() > 0) {
			JSONArray array = new JSONArray(chargeOfString);
			chargeOf = JSONProtocol.parseChargeOf(array);
		}
	}
	
	/**
	 * This method and the two below all return name unchanged.
	 */
	public String getFullNameAndMemoName() {
		return name;
	}

	public String getFullName() {
        return name;
    }

	public String getMemoName() {
        return name;
	}
	
	/**
	 * Uses the user id as this entity's key.
	 */
	@Override
	public Object key() {
		return id;
	}
	
	/**
	 * Builds a placeholder for a user id with no loaded record: type 1 is TYPE_COMMON, who 1 is
	 * WHO_DAD and gender 0 is GENDER_UNKNOWN. The name is read from app resources, so
	 * HztApp.context must already be set.
	 */
	public static User getFakeUser(String userId) {
		User fakeUser = new User();
		fakeUser.version = 0;
		fakeUser.createdAt = Calendar.getInstance();
		fakeUser.id = userId;
		fakeUser.name = HztApp.context.getResources().getString(R.string.common_fake_user_name);
		fakeUser.type = 1;
		fakeUser.icon = "";
		fakeUser.who = 1;
		fakeUser.gender = 0;
		fakeUser.area = "";
		fakeUser.deleted = false;
		return fakeUser;
	}
	
	/**
	 * forumId is ignored: only masters and admins of a school may manage any forum.
	 */
	public boolean canManageForum(String forumId) {
		return isManagingSchool();
	}
	
	public boolean isParent() {
		boolean ret = false;
		if(who == WHO_MOM || who == WHO_DAD) {
			ret = true;
		}
		return ret;
	}
	
	public boolean isKid() {
		boolean ret = false;
		if(type == TYPE_COMMON && who == WHO_KID) {
			ret = true;
		}
		return ret;
	}
	
	public boolean isMaster() {
		return who == WHO_MASTER;
	}
	
	public boolean isDoctor() {
		return who == WHO_DOCTOR;
	}
	
	public boolean isFormMaster() {
		return who == WHO_FORM_MASTER;
	}
	
	public boolean isAdmin() {
		return who == WHO_ADMIN;
	}
	
	public boolean isTeacher() {
		return who == WHO_TEACHER;
	}
	
	/**
	 * Throws NullPointerException when id is null; isAccountSelf is the null-tolerant check
	 * against the current profile.
	 */
	public boolean isSelf() {
		return id.equals(AccountDao.getCurrentUserId());
	}

    public boolean isNurse() {
        return who == WHO_NURSE_TEACHER;
    }

    public static boolean isNurse(int who) {
        return who == WHO_NURSE_TEACHER;
    }

	/**
	 * Staff means master, admin, form master, teacher or doctor; WHO_NURSE_TEACHER is not
	 * included.
	 */
	public boolean isStaff () {
		return isMaster() || isAdmin() || isFormMaster() || isTeacher() || isDoctor();
	}

	public boolean isManagingSchool() {
		return isMaster() || isAdmin();
	}
	
	public boolean isManagingClasses() {
		return isFormMaster() || isTeacher();
	}
	
	/**  是否是当前用户  */
	public boolean isAccountSelf() {
        Profile profile = ProfileDao.getCurrent();
        String id = profile != null ? profile.id : null;
        // Both ids must be non-null, so a user without an id is never the account itself.
        boolean eq = id != null && this.id != null && id.equals(this.id);
        return eq;
	}
	
	/**
	 * Teachers and form masters are in charge only of ids listed in chargeOf. Every other role is
	 * judged by the organisation's kind: a school grants charge to masters and admins, and any
	 * other organisation grants it only to doctors. For example, a master asked about a class gets
	 * false, and so does a doctor asked about a school. An unknown or non-organisation id always
	 * gives false.
	 */
	public boolean isChargeOf(String orgUserId) {
		boolean ret = false;
		if(!(isTeacher() || isFormMaster())) {
			User orgUser = UserDao.getUserByID(orgUserId);
			if(orgUser != null && orgUser.type == TYPE_ORG) {
				if(orgUser.orgType == ORG_TYPE_SCHOOL) {
					if(isMaster() || isAdmin()) {
						ret = true;
					} 
				} else {
					ret = isDoctor();
				}
			}
		} else {
			if(chargeOf != null && chargeOf.contains(orgUserId)) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Masters, admins and doctors count as in charge without a list; every other role needs a
	 * non-empty chargeOf, which buildSubFields must have filled.
	 */
	public boolean hasChargeOf() {
		boolean ret = false;
		if(isMaster() || isAdmin() || isDoctor()) {
			ret = true;
		} else {
			if(chargeOf != null && chargeOf.size() > 0) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * The static checks below test a raw who value the same way the instance methods test the
	 * field.
	 */
	public static boolean isMaster(int who) {
		
		return who == WHO_MASTER;
	}
	
	public static boolean isAdmin(int who) {
		return who == WHO_ADMIN;
	}
	
	public static boolean isFormMaster(int who) {
		return who == WHO_FORM_MASTER;
	}
	
	public static boolean isDoctor(int who) {
		return who == WHO_DOCTOR;
	}
	
	public static boolean isTeacher(int who) {
		return who == WHO_TEACHER;
	}
	
	public static boolean isParent(int who) {
		boolean ret = false;
		if(who == WHO_MOM || who == WHO_DAD) {
			ret = true;
		}
		return ret;
	}

	public static int getWhoMaster() {
		return WHO_MASTER;
	}

	public static int getWhoAdmin() {
		return WHO_ADMIN;
	}
	
	public static int getWhoFormMaster() {
		return WHO_FORM_MASTER;
	}
	
	public static int getWhoDoctor() {
		return WHO_DOCTOR;
	}

	public static int getWhoTeacher() {
		return WHO_TEACHER;
	}

}
