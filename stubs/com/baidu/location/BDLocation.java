// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had: one location fix,
// as handed to LocationClient.setDeviceLocation, or a failed fix.
package com.baidu.location;

/**
 * Holds one fix; the argument constructor marks it a GPS fix, the empty one a failed fix.
 */
public class BDLocation {

	public static final int TypeNone = 0;
	/**
	 * GPS and network fixes are 1 and 2 here; the Baidu SDK uses 61 and 161.
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private int locType = TypeNone;
	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String cityCode;
	private String district;
	private String street;
	private String streetNumber;

	public BDLocation() {
	}

	public BDLocation(double latitude, double longitude, String province, String city, String cityCode,
			String district, String street, String streetNumber) {
		this.locType = TypeGpsLocation;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getAddrStr() {
		if (locType == TypeNone) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { province, city, district, street, streetNumber }) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}
}
