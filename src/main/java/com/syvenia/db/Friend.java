/*
 * Holds one friend's profile as a Serializable bean, so it can be passed whole wherever Java
 * serialization is used. Most fields match columns of the friend table, but distance,
 * locationLastUploadTime and addnewinfo have no column there. The field initializers give defaults
 * only to objects built with the no-argument constructor. The full constructor overwrites every
 * field, null included.
 */
package com.syvenia.db;

import java.io.Serializable;

public class Friend implements Serializable{
	private String friendUserId; //好友用户ID
	private Integer friendType; //好友类型
	private String friendDisplayName; //友用户昵称
	private String headImage; //好友头像
	/**
	 * gender, country, speak and learn start at 0 or "0" rather than null, so reading them from a
	 * fresh Friend gives those values and not null.
	 */
	private Integer gender = 0;//默认填充为0
	private Integer age;
	private String describe;//个性签名
	private String country = "0";//默认为0
	private String speak = "0";//默认为0
	private String learn = "0";//默认为0
	private Double distance = 0.0;
	private String locationLastUploadTime = "";
	/**
	 * Each Friend made with the no-argument constructor gets its own AddnewInfo, so getAddnewinfo
	 * on it returns non-null until setAddnewinfo(null) is called.
	 */
	private AddnewInfo addnewinfo = new AddnewInfo();
	
	/**
	 * Builds a one-line dump of all fields, and concatenation pulls in addnewinfo through its own
	 * toString.
	 */
	@Override
	public String toString() {
		return "Friend [friendUserId=" + friendUserId + ", friendType="
				+ friendType + ", friendDisplayName=" + friendDisplayName
				+ ", headImage=" + headImage + ", gender=" + gender + ", age="
				+ age + ", describe=" + describe + ", country=" + country
				+ ", speak=" + speak + ", learn=" + learn + ", distance="
				+ distance 
				+ ", locationLastUploadTime=" + locationLastUploadTime+ ", addnewinfo=" + addnewinfo
				+ ", giftlist="+"]";
	}
	
	public Friend() {
	}
	/**
	 * Arguments are assigned in declaration order with no checks. Passing null for gender or for
	 * any of the three language fields removes its default.
	 */
	public Friend(String friendUserId, Integer friendType,
			String friendDisplayName, String headImage, Integer gender,
			Integer age, String describe, String country, String speak,
			String learn, Double distance,String locationLastUploadTime,AddnewInfo addnewinfo) {
		this.friendUserId = friendUserId;
		this.friendType = friendType;
		this.friendDisplayName = friendDisplayName;
		this.headImage = headImage;
		this.gender = gender;
		this.age = age;
		this.describe = describe;
		this.country = country;
		this.speak = speak;
		this.learn = learn;
		this.distance = distance;
		this.locationLastUploadTime = locationLastUploadTime;
		this.addnewinfo = addnewinfo;
	}

	public AddnewInfo getAddnewinfo() {
		return addnewinfo;
	}

	public void setAddnewinfo(AddnewInfo addnewinfo) {
		this.addnewinfo = addnewinfo;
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

	
	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public String getLocationLastUploadTime() {
		return locationLastUploadTime;
	}

	public void setLocationLastUploadTime(String locationLastUploadTime) {
		this.locationLastUploadTime = locationLastUploadTime;
	}

	public String getFriendUserId() {
		return friendUserId;
	}
	public void setFriendUserId(String friendUserId) {
		this.friendUserId = friendUserId;
	}
	public Integer getFriendType() {
		return friendType;
	}
	public void setFriendType(Integer friendType) {
		this.friendType = friendType;
	}
	public String getFriendDisplayName() {
		return friendDisplayName;
	}
	public void setFriendDisplayName(String friendDisplayName) {
		this.friendDisplayName = friendDisplayName;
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
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}

	
	
	
}
