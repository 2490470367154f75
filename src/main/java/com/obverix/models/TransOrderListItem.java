/*
 * Product in an order, stored as a Parcelable: the Parcel constructor reads name, unit and
 * quantity in the order writeToParcel writes them, and CREATOR is what Parcel uses to rebuild each
 * item.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单(TransOrderList.List)中的一个产品。Parcelable, 因为 TransOrderList 用 writeList 写出它,
 * 并用本类的 ClassLoader 读回。
 */
public class TransOrderListItem implements Parcelable {
	private String ProductName;
	private String ProductUnit;
	private String Qty;

	/**
	 * Empty constructor for building an item outside the Parcel path.
	 */
	public TransOrderListItem() {
	}

	public TransOrderListItem(Parcel in) {
		ProductName = in.readString();
		ProductUnit = in.readString();
		// Reading in any other order than writeToParcel would put the unit into the name and so
		// on.
		Qty = in.readString();
	}

	public static final Creator<TransOrderListItem> CREATOR = new Creator<TransOrderListItem>() {
		@Override
		public TransOrderListItem createFromParcel(Parcel source) {
			return new TransOrderListItem(source);
		}

		@Override
		public TransOrderListItem[] newArray(int size) {
			return new TransOrderListItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ProductName);
		dest.writeString(ProductUnit);
		dest.writeString(Qty);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getProductName() {
		return ProductName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public String getQty() {
		return Qty;
	}
}
