/*
 * Profile data passed between screens: the Parcel constructor reads the five strings back one for
 * one against writeToParcel, and CREATOR hands that constructor to Android when the object is
 * unpacked. Only EmployeeName and Phone have setters, so those two are the only fields an editing
 * screen can change before the profile is sent back.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人资料。由 ADUtils.bindData 从服务器数据填充, 修改后整体 Gson 序列化提交;
 * 在个人资料页面之间以 Parcelable extra 传递。writeToParcel 与 readFromParcel 的字段顺序必须一致。
 */
public class Profile implements Parcelable {
	private String OId;
	private String UserName;
	private String EmployeeName;
	private String Phone;
	private String PhotoUrl;

	/**
	 * Empty profile whose fields stay null until filled.
	 */
	public Profile() {
	}

	/**
	 * Reads in the same order writeToParcel writes: id, user name, employee name, phone, photo
	 * URL.
	 */
	public Profile(Parcel in) {
		OId = in.readString();
		UserName = in.readString();
		EmployeeName = in.readString();
		Phone = in.readString();
		PhotoUrl = in.readString();
	}

	public static final Creator<Profile> CREATOR = new Creator<Profile>() {
		@Override
		public Profile createFromParcel(Parcel source) {
			return new Profile(source);
		}

		@Override
		public Profile[] newArray(int size) {
			// Lets Parcel build typed arrays of the right length.
			return new Profile[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(OId);
		dest.writeString(UserName);
		dest.writeString(EmployeeName);
		dest.writeString(Phone);
		dest.writeString(PhotoUrl);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	public String getOId() {
		return OId;
	}
	public String getUserName() {
		return UserName;
	}
	public String getEmployeeName() {
		return EmployeeName;
	}
	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
}
