/*
 * Entity for a person or organisation account, bound under the type name user, with role checks
 * built on its who code. The is-methods and their static int overloads test single roles, and
 * isStaff, isManagingSchool and isManagingClasses combine them. After loading, buildSubFields
 * parses the JSON text in chargeOfString into the chargeOf list, which isChargeOf and hasChargeOf
 * then read. For roles other than teacher and form master, isChargeOf looks up the target account
 * through UserRepository and decides by its orgType.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.BaseRequest;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@TypeBinding(value = "user")
public class User extends AbstractEntity {
    public static final int SIGIN_USER = 3;
    /**
     * Values for type: TYPE_COMMON marks a person and TYPE_ORG an organisation, whose orgType then
     * holds one of the ORG_TYPE codes.
     */
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_ORG = 2;

    /**
     * isChargeOf tests only ORG_TYPE_SCHOOL, so grade and class organisations both fall through to
     * the doctor rule.
     */
    public static final int ORG_TYPE_SCHOOL = 1;
    public static final int ORG_TYPE_GRADE = 2;
    public static final int ORG_TYPE_CLASS = 3;

    @FieldBinding
    public String id;

    /**
     * 版本号
     */
    @FieldBinding
    public int version;

    /**
     * 头像
     */
    @FieldBinding
    public String icon;

    /**
     * 姓名
     */
    @FieldBinding
    public String name;

    /**
     * 区域
     */
    @FieldBinding
    public String area;

    @FieldBinding
    public int notesCount;

    @FieldBinding
    public int photosCount;

    @FieldBinding
    public int friendCount;

    @FieldBinding
    public String url;

    @FieldBinding
    public String mobile;

    @FieldBinding
    public String extMobile;

    @FieldBinding
    public String doudouNo;

    @FieldBinding
    public String desc;

    // user | org
    @FieldBinding
    public int type;

    /**
     * 身份
     */
    @FieldBinding
    public int who;
    /**
     * Role codes held in who; WHO_KID is 0, the int default, so an unset who reads as kid, though
     * isKid also requires TYPE_COMMON.
     */
    public static final int WHO_DAD = 1;
    public static final int WHO_MOM = 2;
    public static final int WHO_KID = 0;
    public static final int WHO_NURSE_TEACHER = 9; // 幼师
    public static final int WHO_TEACHER = 10;
    public static final int WHO_MASTER = 11;
    public static final int WHO_ADMIN = 12;
    public static final int WHO_FORM_MASTER = 13;
    public static final int WHO_DOCTOR = 14;

    /**
     * 性别
     */
    @FieldBinding
    public int gender;
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_FEMALE = 1; // 女娃娃
    public static final int GENDER_MALE = 2; // 男娃娃

    @FieldBinding
    public String schoolId;

    @FieldBinding
    public String clsUserId;

    @FieldBinding
    public String dadUserId;

    @FieldBinding
    public String momUserId;

    @FieldBinding
    public String kidUserId;

    @FieldBinding
    public String topOrgUserId;

    @FieldBinding
    public int orgType;

    @FieldBinding
    public boolean deleted;

    @FieldBinding
    public Calendar createdAt;

    @FieldBinding
    public int studentCount;

    @FieldBinding
    public int teacherCount;

    /**
     * JSON array text of the ids this user is in charge of; buildSubFields turns it into chargeOf.
     */
    @FieldBinding
    public String chargeOfString;

    @FieldBinding
    public Calendar lastModified;

    /**
     * Not bound to storage; only buildSubFields fills it, and it stays null when chargeOfString is
     * null or empty.
     */
    public List chargeOf;

    @FieldBinding
    public String snsFrom;

    @FieldBinding
    public String cover;


    @Override
    public void buildSubFields() throws JSONException {
        // Parent fields are built first; the list is parsed only from non-empty text, and
        // malformed JSON propagates as a JSONException.
        super.buildSubFields();

        if (this.chargeOfString != null && this.chargeOfString.length() > 0) {
            JSONArray array = new JSONArray(this.chargeOfString);
            this.chargeOf = BaseRequest.parseStringList(array);
        }
    }

    /**
     * All three name getters return the raw name field.
     */
    public String getFullNameAndMemoName() {
        return this.name;
    }

    public String getFullName() {
        return this.name;
    }

    public String getMemoName() {
        return this.name;
    }

    @Override
    public Object key() {
        return this.id;
    }

    /**
     * Builds an unsaved placeholder for an id with no record, named with the localized
     * account-deleted text; who is set to WHO_DAD, so isParent returns true for it.
     */
    public static User getFakeUser(String userId) {
        User user = new User();

        user.version = 0;
        user.createdAt = Calendar.getInstance();

        user.id = userId;
        user.name = HztApp.appContext.getResources()
                .getString(R.string.data_tip_account_deleted);
        user.type = User.TYPE_COMMON;
        user.icon = "";
        user.who = User.WHO_DAD;
        user.gender = User.GENDER_UNKNOWN;
        user.area = "";
        user.deleted = false;

        return user;
    }

    /**
     * clsUserId is not read, so the result is the same for every class: true only for a master or
     * admin.
     */
    public boolean canManageForum(String clsUserId) {
        if (isManagingSchool())
            return true;

        // 其他情况不允许。
        return false;
    }

    /**
     * 是否是家长
     */
    public boolean isParent() {
        return who == User.WHO_DAD || who == User.WHO_MOM;
    }

    /**
     * 是否是小朋友
     */
    public boolean isKid() {
        return type == User.TYPE_COMMON && who == User.WHO_KID;
    }

    /**
     * 是否是校长
     */
    public boolean isMaster() {
        return who == User.WHO_MASTER;
    }

    /**
     * 是否是校医
     */
    public boolean isDoctor() {
        return who == User.WHO_DOCTOR;
    }

    /**
     * 是否是班主任
     */
    public boolean isFormMaster() {
        return who == User.WHO_FORM_MASTER;
    }

    /**
     * 是否是管理员
     */
    public boolean isAdmin() {
        return who == User.WHO_ADMIN;
    }

    public boolean isTeacher() {
        return who == User.WHO_TEACHER;
    }

    public boolean isSelf() {
        // Requires a non-null id and compares it with the id from AccountDao.
        return id.equals(AccountDao.getCurrentUserId());
    }

    public boolean isNurse() {
        return who == User.WHO_NURSE_TEACHER;
    }

    public static boolean isNurse(int who) {
        return who == User.WHO_NURSE_TEACHER;
    }

    public boolean isStaff() {
        return isMaster() || isAdmin() || isFormMaster() || isTeacher() || isDoctor();
    }

    public boolean isManagingSchool() {
        return isMaster() || isAdmin();
    }

    public boolean isManagingClasses() {
        return isFormMaster() || isTeacher();
    }

    /**
     * Unlike isSelf, this reads the stored profile and returns false when there is no profile or
     * no profile id.
     */
    public boolean isAccountSelf() {
        Profile profile = ProfileDao.getProfile();

        if (profile == null || profile.id == null)
            return false;

        return profile.id.equals(this.id);
    }

    public boolean isChargeOf(String clsId) {
        // Teachers and form masters are judged only by chargeOf membership, so a list that was
        // never parsed gives false.
        if (isTeacher() || isFormMaster()) { // 老师、班主任
            if (chargeOf != null) {
                return chargeOf.contains(clsId);
            }
            return false;
        }

        // Other roles are judged by the organisation that clsId names; an unknown id or a
        // non-organisation account gives false.
        User group = UserRepository.getUser(clsId);
        if (group == null || group.type != User.TYPE_ORG) {
            return false;
        }

        // For a school only a master or admin qualifies; for any other organisation only a doctor
        // does, so a master asked about a class gets false.
        if (group.orgType == User.ORG_TYPE_SCHOOL) {
            return isMaster() || isAdmin();
        }
        return isDoctor();
    }

    public boolean hasChargeOf() {
        // && binds tighter than ||, so masters, admins and doctors always get true, and other
        // users get true only when chargeOf has at least one entry.
        return isMaster() || isAdmin() || isDoctor() || chargeOf != null && chargeOf.size() > 0;
    }

    /**
     * Static overloads apply the same tests to a raw who code when no User instance is at hand.
     */
    public static boolean isMaster(int who) {
        return who == User.WHO_MASTER;
    }

    public static boolean isAdmin(int who) {
        return who == User.WHO_ADMIN;
    }

    public static boolean isFormMaster(int who) {
        return who == User.WHO_FORM_MASTER;
    }

    public static boolean isDoctor(int who) {
        return who == User.WHO_DOCTOR;
    }

    public static boolean isTeacher(int who) {
        return who == User.WHO_TEACHER;
    }

    public static boolean isParent(int who) {
        return who == User.WHO_DAD || who == User.WHO_MOM;
    }

    public static int getWhoMaster() {
        return User.WHO_MASTER;
    }

    public static int getWhoAdmin() {
        return User.WHO_ADMIN;
    }

    public static int getWhoFormMaster() {
        return User.WHO_FORM_MASTER;
    }

    public static int getWhoDoctor() {
        return User.WHO_DOCTOR;
    }

    public static int getWhoTeacher() {
        return User.WHO_TEACHER;
    }
}
