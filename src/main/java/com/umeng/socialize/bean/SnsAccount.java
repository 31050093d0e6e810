/*
 * Holds one user's profile from an SNS platform as private strings plus a gender. Only toString
 * reads these fields, printing each one under a label with an m prefix.
 */
package com.umeng.socialize.bean;

/**
 * 对应于不同的sns平台的用户信息
 */
public class SnsAccount {
    /**
     * 平台
     */
    private String platform;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 性别
     */
    private Gender gender;
    /**
     * 头像
     */
    private String accountIconUrl;
    /**
     * 用户id
     */
    private String usid;
    /**
     * 资料页面
     */
    private String profileUrl;
    /**
     * 生日
     */
    private String birthday;

    /**
     * 扩展参数
     */
    private String extendArgs;

	@Override
	public String toString() {
		// Fields appear in declaration order, and null ones print as the text null.
		return "SnsAccount [mPlatform=" + platform + ", mUserName="
				+ userName + ", mGender=" + gender + ", mAccountIconUrl="
				+ accountIconUrl + ", mUsid=" + usid + ", mProfileUrl="
				+ profileUrl + ", mBirthday=" + birthday + ", mExtendArgs="
				+ extendArgs + "]";
	}

    
    
    
}
