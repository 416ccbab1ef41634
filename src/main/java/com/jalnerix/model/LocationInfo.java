package com.jalnerix.model;

/** Where the phone was when a hotspot was shared, as the location service reported it. */
public class LocationInfo {
    private final double latitude;
    private final double longitude;
    private final String cityCode;
    private final String desc;
    private final float accuracy;
    private final String provider;
    private final String province;
    private final String city;
    private final String district;
    private final String adcode;
    private final String address;

    public LocationInfo(double latitude, double longitude, String cityCode, String desc, float accuracy,
            String provider, String province, String city, String district, String adcode, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityCode = cityCode;
        this.desc = desc;
        this.accuracy = accuracy;
        this.provider = provider;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adcode = adcode;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDesc() {
        return desc;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getAddress() {
        return address;
    }
}
