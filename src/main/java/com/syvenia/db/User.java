package com.syvenia.db;

import java.io.Serializable;

/**
 * The device's own user, one row of the userInfo table; defaults as in Friend.
 */
public class User implements Serializable {
	private String userId;
	private String userIdSecond;
	private String displayName;
	private String pushNotificationId;
	private String deviceId;
	private String userAccountStatus;
	private String password;
	private String headImage;
	private Integer gender = 0;
	private String describe;
	private String country = "0";
	private String speak = "0";
	private String learn = "0";
	private AddnewInfo addnewinfo;

	public User() {
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserIdSecond() {
		return userIdSecond;
	}
	public void setUserIdSecond(String userIdSecond) {
		this.userIdSecond = userIdSecond;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getPushNotificationId() {
		return pushNotificationId;
	}
	public void setPushNotificationId(String pushNotificationId) {
		this.pushNotificationId = pushNotificationId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getUserAccountStatus() {
		return userAccountStatus;
	}
	public void setUserAccountStatus(String userAccountStatus) {
		this.userAccountStatus = userAccountStatus;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public Integer getGender() {
		return gender;
	}
	public void setGender(Integer gender) {
		this.gender = gender;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getSpeak() {
		return speak;
	}
	public void setSpeak(String speak) {
		this.speak = speak;
	}
	public String getLearn() {
		return learn;
	}
	public void setLearn(String learn) {
		this.learn = learn;
	}
	public AddnewInfo getAddnewinfo() {
		return addnewinfo;
	}
	public void setAddnewinfo(AddnewInfo addnewinfo) {
		this.addnewinfo = addnewinfo;
	}
}
