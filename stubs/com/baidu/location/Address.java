// Stand-in for com.baidu.location.Address of the Baidu location SDK: structured address of a fix.
package com.baidu.location;

import java.io.Serializable;

public class Address implements Serializable {
	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;
}
