/*
 * Carries one shipping address between screens as a Parcelable. All nine fields are strings as the
 * server sends them; in isDafault, "1" marks the default on the address list screen. writeToParcel
 * and the private Parcel constructor handle the fields in the same order, and the two must stay in
 * step: adding or moving a field in only one of them shifts every later value. CREATOR is what
 * getParcelableExtra uses to rebuild the object.
 */
package com.belrivel.chateshop.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressEntity implements Parcelable {

	private String id;
	private String addressName;
	private String phone;
	private String province;
	private String city;
	private String area;
	private String detail;
	private String isDafault;
	private String zipCode;

	/**
	 * Every field starts null; the address list screen fills each one from the server reply.
	 */
	public AddressEntity() {}

	/**
	 * Reads in exactly the order writeToParcel writes.
	 */
	private AddressEntity(Parcel in) {
		id = in.readString();
		addressName = in.readString();
		phone = in.readString();
		province = in.readString();
		city = in.readString();
		area = in.readString();
		detail = in.readString();
		isDafault = in.readString();
		zipCode = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getIsDafault() {
		return isDafault;
	}

	public void setIsDafault(String isDafault) {
		this.isDafault = isDafault;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so this returns 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(addressName);
		dest.writeString(phone);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(area);
		dest.writeString(detail);
		dest.writeString(isDafault);
		dest.writeString(zipCode);
	}

	public static final Parcelable.Creator<AddressEntity> CREATOR = new Parcelable.Creator<AddressEntity>() {

		@Override
		public AddressEntity createFromParcel(Parcel in) {
			return new AddressEntity(in);
		}

		@Override
		public AddressEntity[] newArray(int size) {
			return new AddressEntity[size];
		}
	};

}
