/*
 * Restaurant in a loading order, stored as a Parcelable so it can sit in a Parcel list.
 * writeToParcel writes the name, the phone, a count, then three strings per product, and the
 * Parcel constructor reads them back in that order, rebuilding each product through its setters.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 装车单中的一家餐厅及其计划产品(Loading.Restaurants)。Parcelable, 因为 Loading 用 writeList 写出它,
 * 并用本类的 ClassLoader 读回。RestLoadingProduct 本身不能写入 Parcel, 所以逐项写它的三个字段;
 * null 列表写作 -1, 读回仍为 null。
 */
public class RestLoading implements Parcelable {
	private String Name;
	private String ContactPhone;
	private ArrayList<RestLoadingProduct> ProdPlanDatial;

	public RestLoading() {
	}

	public RestLoading(Parcel in) {
		Name = in.readString();
		ContactPhone = in.readString();
		// The count from writeToParcel: for example, two products give 2 followed by six strings,
		// and -1 leaves the list null instead of empty.
		int size = in.readInt();
		if (size >= 0) {
			ProdPlanDatial = new ArrayList<RestLoadingProduct>();
			for (int i = 0; i < size; i++) {
				// Read in write order (name, planned quantity, delivery type); swapping any two on
				// one side would silently mix the values.
				RestLoadingProduct product = new RestLoadingProduct();
				product.setProductName(in.readString());
				product.setPlanQty(in.readString());
				product.setDeliveryType(in.readString());
				ProdPlanDatial.add(product);
			}
		}
	}

	public static final Creator<RestLoading> CREATOR = new Creator<RestLoading>() {
		@Override
		public RestLoading createFromParcel(Parcel source) {
			return new RestLoading(source);
		}

		@Override
		public RestLoading[] newArray(int size) {
			return new RestLoading[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Name);
		dest.writeString(ContactPhone);
		if (ProdPlanDatial == null) {
			dest.writeInt(-1);
			// Returns early so no product strings follow the -1 marker.
			return;
		}
		// An empty list writes 0 and reads back as an empty list, not null.
		dest.writeInt(ProdPlanDatial.size());
		for (RestLoadingProduct product : ProdPlanDatial) {
			dest.writeString(product.getProductName());
			dest.writeString(product.getPlanQty());
			dest.writeString(product.getDeliveryType());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return Name;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public ArrayList<RestLoadingProduct> getProdPlanDatial() {
		return ProdPlanDatial;
	}
}
