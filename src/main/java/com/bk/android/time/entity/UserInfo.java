/*
 * Models a user profile that Gson parses from the server, with identity, profile, delivery-address
 * and score fields. It also carries string codes for sex and family relation and int codes for
 * roles and follow relation. equals first defers to the superclass and, only when that reports
 * false, compares a subset of profile fields through a null-tolerant helper. Most fields have
 * plain getters and setters, while reward is exposed only as a boolean test.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfo extends BaseDataEntity {

	private static final long serialVersionUID = 4374536384500774309L;

	/**
	 * Sex is stored as a string code, so compare getSex() with these constants using equals, not
	 * ==.
	 */
	public static final String SAX_MAN = "1";
	public static final String SAX_WOMAN = "2";
	/**
	 * Family relation codes are strings: the named relatives use 1 to 8, OTHER is 0, CUSTOME is
	 * 10000, and the numbered MEMBER codes run from 9 up to 22.
	 */
	public static final String FAMILY_RELATION_FATHER = "1";

	public static final String FAMILY_RELATION_MATHER = "2";

	public static final String FAMILY_RELATION_GRANDPA = "3";

	public static final String FAMILY_RELATION_GRANDMA = "4";

	public static final String FAMILY_RELATION_GRANDPA_M = "5";

	public static final String FAMILY_RELATION_GRANDMA_M = "6";

	public static final String FAMILY_RELATION_UNCLE = "7";

	public static final String FAMILY_RELATION_AUNT = "8";

	public static final String FAMILY_RELATION_OTHER = "0";
	public static final String FAMILY_RELATION_CUSTOME = "10000";

	public static final String FAMILY_RELATION_MEMBER_1 = "9";

	public static final String FAMILY_RELATION_MEMBER_2 = "10";

	public static final String FAMILY_RELATION_MEMBER_3 = "11";

	public static final String FAMILY_RELATION_MEMBER_4 = "12";

	public static final String FAMILY_RELATION_MEMBER_5 = "13";

	public static final String FAMILY_RELATION_MEMBER_6 = "14";

	public static final String FAMILY_RELATION_MEMBER_7 = "15";

	public static final String FAMILY_RELATION_MEMBER_8 = "16";

	public static final String FAMILY_RELATION_MEMBER_9 = "17";

	public static final String FAMILY_RELATION_MEMBER_10 = "18";

	public static final String FAMILY_RELATION_MEMBER_11 = "19";

	public static final String FAMILY_RELATION_MEMBER_12 = "20";

	public static final String FAMILY_RELATION_MEMBER_13 = "21";

	public static final String FAMILY_RELATION_MEMBER_14 = "22";

	/**用户身份的类型*/
	/**普通用户*/
	public static final int ROLE_USER = 1;
	/**认证商家*/
	public static final int ROLE_SHOP = 2;
	/**专家*/
	public static final int ROLE_EXPERT = 3;
	/**明星达人*/
	public static final int ROLE_TARENTO = 4;
	/**官方用户*/
	public static final int ROLE_OFFICIAL = 5;

	/**
	 * Int levels 0, 1 and 2 for a relation between users, as named NOT, ONE and BOTH.
	 */
	public static final int RELATION_NOT = 0;
	public static final int RELATION_ONE = 1;
	public static final int RELATION_BOTH = 2;
	
	@SerializedName("uid")
	private String id;
	
	@SerializedName("uuid")
	private String uuid;
	
	@SerializedName("isrelogin")
	private String isRelogin;
	
	@SerializedName("name")
	private String name;
	
	@SerializedName("icon")
	private String icon;
	
	@SerializedName("sex")
	private String sex;
	@SerializedName("city")
	private String city;
	@SerializedName("hobby")
	private String hobby;
	/**
	 * The JSON key babybirthday maps to birthday, and the value is kept as an unparsed string.
	 */
	@SerializedName("babybirthday")
	private String birthday;
	/**
	 * workedCount is the only int field in the equality check; it is compared with ==, while the
	 * string fields go through the null-tolerant helper.
	 */
	@SerializedName("workedCount")
	private int workedCount;
	@SerializedName("consignee")
	private String consignee;
	@SerializedName("delivery_address")
	private String address;
	@SerializedName("zip_code")
	private String zipCode;
	@SerializedName("total_score")
	private int totalScore;
	/**
	 * The JSON key score maps to coin, while total_score maps to totalScore, so the field name
	 * differs from its key.
	 */
	@SerializedName("score")
	private int coin;
	@SerializedName("phone")
	private String phone;
	@SerializedName("invite_code")
	private String inviteCode;
	@SerializedName("invite_uid")
	private String inviteUid;
	@SerializedName("reward")
	private int reward;
	@SerializedName("sharing_score")
	private int sharingScore;
	@SerializedName("reward_score")
	private int rewardScore;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	
	@Override
	public boolean equals(Object o) {
		// Anything the superclass already treats as equal stays equal; the field comparison below
		// runs only when that check fails.
		boolean result = super.equals(o);
		// Only birthday, city, hobby, icon, id, name, workedCount and sex are compared, and uuid,
		// phone, address, the scores and the other fields are ignored. For example, two objects
		// with the same values in those eight fields but different coin values compare equal.
		if (!result && o instanceof UserInfo) {
			UserInfo info = (UserInfo)o;
			if (isEqualOrBothNull(birthday,info.birthday)
					&& isEqualOrBothNull(city, info.city)
					&& isEqualOrBothNull(hobby, info.hobby)
					&& isEqualOrBothNull(icon, info.icon)
					&& isEqualOrBothNull(id, info.id)
					&& isEqualOrBothNull(name, info.name)
					&& workedCount == info.workedCount 
					&& isEqualOrBothNull(sex, info.sex)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Null-tolerant comparison: two nulls are equal, and a null against a non-null is not. Either
	 * argument may be null.
	 */
	private boolean isEqualOrBothNull(String first,String second) {
		boolean result;
		if (first != null) {
			result = first.equals(second);
		}else {
			// This branch is reached only when first is null, so it yields true exactly when
			// second is also null.
			result = second == first;
		}
		return result;
	}
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getWorkedCount() {
		return workedCount;
	}

	public void setWorkedCount(int workedCount) {
		this.workedCount = workedCount;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public int getCoin() {
		return coin;
	}

	public void setInviteUid(String inviteUid) {
		this.inviteUid = inviteUid;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore= totalScore;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public int getSharingScore() {
		return sharingScore;
	}

	public void setSharingScore(int sharingScore) {
		this.sharingScore = sharingScore;
	}



	public String getInviteUid() {
		return inviteUid;
	}

	/**
	 * Only the exact value 1 counts as rewarded; 0, 2 or any other value reads as false.
	 */
	public boolean isReward() {
		return reward == 1;
	}

	public int getRewardScore() {
		return rewardScore;
	}
}
