/*
 * Holds one baby profile as Strings only, including gender, birthday and age, with a getter and
 * setter per field; nothing is parsed, validated or derived here.
 */
package com.lorvevia.ergedd.data;

public class BabyInfo {
	
	/**
	 * id, uid and babyid are three separate values; the class keeps no link between them.
	 */
	private String id;
	private String uid;
	private String babyid;
	private String nickname;
	private String avatar_url;
	private String gender;
	/**
	 * Each raw value and its _str twin are set on their own; updating one never changes the other.
	 */
	private String gender_str;
	private String birthday;
	private String birthday_str;
	/**
	 * Age is stored as given, not computed from birthday.
	 */
	private String age;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getBabyid() {
		return babyid;
	}
	public void setBabyid(String babyid) {
		this.babyid = babyid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getGender_str() {
		return gender_str;
	}
	public void setGender_str(String gender_str) {
		this.gender_str = gender_str;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getBirthday_str() {
		return birthday_str;
	}
	public void setBirthday_str(String birthday_str) {
		this.birthday_str = birthday_str;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
}
