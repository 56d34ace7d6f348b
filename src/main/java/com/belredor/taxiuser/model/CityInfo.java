/*
 * Mutable, serializable record of a city or picked place that nests its reachable cities as
 * further CityInfo objects. The four-argument constructor leaves id, level, superior fields and
 * title null and the coordinates at 0.0 until their setters run. The reachable list is kept
 * non-null by its initializer and by setEndCityList, and clone() copies shallowly, so the copy
 * shares that list and all strings with the original.
 */
package com.belredor.taxiuser.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A city the service runs in (get_in_city_list, get_out_city_list) or a place picked in it.
 * cityLevel is "2", "3" or "4"; endCityList holds the cities reachable from it and is never null.
 */
public class CityInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 2795232146722185631L;

	private String cityId;

	private String cityPid;

	private String cityName;

	private String cityAbridge;

	private String cityLevel;

	private String citySuperior;

	private String citySuperiorAbridge;

	private String title;

	private String address;

	private String district;

	private double latitude;

	private double longitude;

	/**
	 * Created empty per instance, so getEndCityList can be iterated or added to at once on a new
	 * object.
	 */
	private List<CityInfo> endCityList = new ArrayList<>();

	public CityInfo() {
	}

	/**
	 * A row of the local city table: name, district, a pinyin key that is not kept
	 * (DestinationActivity passes the pinyin's upper-case first letter, DBHelper the whole pinyin)
	 * and the pinyin as the abbreviation.
	 */
	public CityInfo(String cityName, String district, String pinyin, String cityAbridge) {
		this.cityName = cityName;
		this.district = district;
		this.cityAbridge = cityAbridge;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityPid() {
		return cityPid;
	}

	public void setCityPid(String cityPid) {
		this.cityPid = cityPid;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityAbridge() {
		return cityAbridge;
	}

	public void setCityAbridge(String cityAbridge) {
		this.cityAbridge = cityAbridge;
	}

	public String getCityLevel() {
		return cityLevel;
	}

	public void setCityLevel(String cityLevel) {
		this.cityLevel = cityLevel;
	}

	public String getCitySuperior() {
		return citySuperior;
	}

	public void setCitySuperior(String citySuperior) {
		this.citySuperior = citySuperior;
	}

	public String getCitySuperiorAbridge() {
		return citySuperiorAbridge;
	}

	public void setCitySuperiorAbridge(String citySuperiorAbridge) {
		this.citySuperiorAbridge = citySuperiorAbridge;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public List<CityInfo> getEndCityList() {
		return endCityList;
	}

	public void setEndCityList(List<CityInfo> endCityList) {
		// A null argument becomes a fresh empty list; any other list is stored as given, not
		// copied, so later changes by the caller show here.
		this.endCityList = endCityList != null ? endCityList : new ArrayList<CityInfo>();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields one to one: the clone shares endCityList with the original,
		// so adding to one list adds to both.
		return super.clone();
	}

	@Override
	public String toString() {
		// Leaves out cityPid, both abbreviations, the superior fields and endCityList, so two
		// cities differing only there print the same.
		return "CityInfo{" +
				"cityId='" + cityId + '\'' +
				", cityName='" + cityName + '\'' +
				", cityLevel='" + cityLevel + '\'' +
				", title='" + title + '\'' +
				", address='" + address + '\'' +
				", district='" + district + '\'' +
				", latitude=" + latitude +
				", longitude=" + longitude +
				'}';
	}
}
