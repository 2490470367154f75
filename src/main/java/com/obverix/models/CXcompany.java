package com.obverix.models;

/**
 * 注册公司时提交的数据, Gson 序列化为注册接口的请求体。
 */
public class CXcompany {
	/**
	 * Every field has a setter and none has a getter, so values are set one by one from input and
	 * read back only when the object is serialized; any field never set stays null.
	 */
	private String OId;
	private String UserName;
	/**
	 * Holds the password exactly as given to setPassWord.
	 */
	private String PassWord;
	private String Name;
	private String CompanyName;
	private String Address;
	private String Number;
	private String ContactPhone;
	private String Province;
	private String City;
	private String County;

	public void setOId(String oId) {
		OId = oId;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public void setPassWord(String passWord) {
		PassWord = passWord;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public void setCity(String city) {
		City = city;
	}
	public void setCounty(String county) {
		County = county;
	}
}
