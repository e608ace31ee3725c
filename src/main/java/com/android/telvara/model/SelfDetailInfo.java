/*
 * Holds a user's own profile: contact data, school, birth data, verification and lock flags, and
 * free text fields. It also holds the data for the user's own page, such as registration time,
 * schools, tags and the check state of each item. It is Serializable, so the whole object can be
 * passed on as one value only if SchoolInfo stays serializable too. The fields from photos onward
 * have getters but no setters, so code in this class gives no way to fill them apart from writing
 * the fields themselves.
 */
package com.android.telvara.model;

/**
 * 个人信息的实体
 * 
 */
public class SelfDetailInfo implements java.io.Serializable {
	private String email;
	private String telephone;
	private String username;
	private String realname;
	private int sex;
	private String university;
	private String college;
	private String category;
	private String graduate;
	private String birthday;
	private String constellation;
	private String admyear;
	private String province;
	private String city;
	private String blood;
	private String height;
	private int verify;
	private int locked;
	/**
	 * Starts at -1 rather than 0, and neither constructor changes it, so a reader can tell an
	 * unset count (-1) from a real zero.
	 */
	private int starcandy = -1;
	private String avatarurl;
	private String dream;
	private String eval;
	private String hate;
	private String love;
	private long userid;
	private String detail;
	private int detailverify;

	/**
	 * Leaves all fields at their defaults (null or 0), except starcandy, which starts at -1.
	 */
	public SelfDetailInfo() {
		super();
	}

	/**
	 * Fills every field from its arguments except starcandy, which keeps -1, and photos and the
	 * own-page fields below, which stay null or 0.
	 */
	public SelfDetailInfo(String email, String telephone, String username,
			String realname, int sex, String university, String college,
			String category, String graduate, String birthday,
			String constellation, String admyear, String province, String city,
			String blood, String height, int verify, int locked,
			String avatarurl, String dream, String eval, String hate,
			String love, long userid, String detail, int detailverify) {
		super();
		this.email = email;
		this.telephone = telephone;
		this.username = username;
		this.realname = realname;
		this.sex = sex;
		this.university = university;
		this.college = college;
		this.category = category;
		this.graduate = graduate;
		this.birthday = birthday;
		this.constellation = constellation;
		this.admyear = admyear;
		this.province = province;
		this.city = city;
		this.blood = blood;
		this.height = height;
		this.verify = verify;
		this.locked = locked;
		this.avatarurl = avatarurl;
		this.dream = dream;
		this.eval = eval;
		this.hate = hate;
		this.love = love;
		this.userid = userid;
		this.detail = detail;
		this.detailverify = detailverify;
	}

	public String getAdmyear() {
		return admyear;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBlood() {
		return blood;
	}

	public String getCategory() {
		return category;
	}

	public String getCity() {
		return city;
	}

	public String getCollege() {
		return college;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getDetail() {
		return detail;
	}

	public int getDetailverify() {
		return detailverify;
	}

	public String getDream() {
		return dream;
	}

	public String getEmail() {
		return email;
	}

	public String getEval() {
		return eval;
	}

	public String getGraduate() {
		return graduate;
	}

	public String getHate() {
		return hate;
	}

	public String getHeight() {
		return height;
	}

	public int getLocked() {
		return locked;
	}

	public String getLove() {
		return love;
	}

	public String getProvince() {
		return province;
	}

	public String getRealname() {
		return realname;
	}

	public int getSex() {
		return sex;
	}

	public int getStarcandy() {
		return starcandy;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getUniversity() {
		return university;
	}

	public long getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public int getVerify() {
		return verify;
	}

	public void setAdmyear(String admyear) {
		this.admyear = admyear;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setDetailverify(int detailverify) {
		this.detailverify = detailverify;
	}

	public void setDream(String dream) {
		this.dream = dream;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEval(String eval) {
		this.eval = eval;
	}

	public void setGraduate(String graduate) {
		this.graduate = graduate;
	}

	public void setHate(String hate) {
		this.hate = hate;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setLocked(int locked) {
		this.locked = locked;
	}

	public void setLove(String love) {
		this.love = love;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setStarcandy(int starcandy) {
		this.starcandy = starcandy;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVerify(int verify) {
		this.verify = verify;
	}


	/** The user's photo names, base64 of a list, as the myinfo answer carries them. */
	private String photos;

	/**
	 * No setter exists, so photos is null unless the field itself is written.
	 */
	public String getPhotos() {
		return photos;
	}

	/**
	 * The own page's part of the detail (self_detail): registration time in seconds, schools,
	 * tags, and each verified item's state (1 passed, 0 waiting, other not passed) with its note;
	 * lastupdateinfo names the school proof sent last ("edumail" or "licensephoto").
	 */
	private String regtime;
	/**
	 * universities and tags stay null until written, so callers must check before looping over
	 * them. RestaurantDetail.getCategories, by contrast, creates an empty list.
	 */
	private java.util.ArrayList<SchoolInfo> universities;
	private java.util.ArrayList<String> tags;
	/**
	 * By the state rule above, a Stat field that is never written reads as 0, the same as waiting,
	 * so a missing state cannot be told apart from a pending one.
	 */
	private int avatarStat, realnameStat, universityStat, birthdayStat, edumailStat, licenseStat;
	/**
	 * Each StatInfo string goes with the Stat int of the same prefix, for example edumailStatInfo
	 * with edumailStat, and it is null when not filled.
	 */
	private String avatarStatInfo, realnameStatInfo, universityStatInfo, birthdayStatInfo, edumailStatInfo, licenseStatInfo;
	private String edumail;
	private String lastupdateinfo;

	/**
	 * regtime is a String, so it must be parsed before any time arithmetic, for example with
	 * Long.parseLong. A null value or one that is not a number makes that call throw.
	 */
	public String getRegtime() { return regtime; }
	public java.util.ArrayList<SchoolInfo> getUniversities() { return universities; }
	public java.util.ArrayList<String> getTags() { return tags; }
	public int getAvatarStat() { return avatarStat; }
	public int getRealnameStat() { return realnameStat; }
	public int getUniversityStat() { return universityStat; }
	public int getBirthdayStat() { return birthdayStat; }
	public int getEdumailStat() { return edumailStat; }
	public int getLicenseStat() { return licenseStat; }
	public String getAvatarStatInfo() { return avatarStatInfo; }
	public String getRealnameStatInfo() { return realnameStatInfo; }
	public String getUniversityStatInfo() { return universityStatInfo; }
	public String getBirthdayStatInfo() { return birthdayStatInfo; }
	public String getEdumailStatInfo() { return edumailStatInfo; }
	public String getLicenseStatInfo() { return licenseStatInfo; }
	public String getEdumail() { return edumail; }
	/**
	 * Returns the raw text, which may be null, so compare it as "edumail".equals(value) rather
	 * than calling a method on it.
	 */
	public String getLastupdateinfo() { return lastupdateinfo; }
}
