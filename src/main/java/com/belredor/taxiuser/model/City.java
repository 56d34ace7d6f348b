/*
 * Serializable city record holding display name, pinyin, province, codes and the parent-region
 * fields shown in the sample record, and deriving an index section from the pinyin. getSection
 * takes the first character of pinyin and upper-cases it if it is a letter. It returns the whole
 * pinyin when that starts with 定 or 热, and "#" otherwise. Each constructor fills a different
 * subset of fields and leaves the rest null.
 */
package com.belredor.taxiuser.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class City implements Serializable{

	/**
	 * Fixed so serialized City objects, HotCity subclasses included, stay readable; changing it
	 * makes previously serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 4919116541353691415L;
	/**
	 * 城市名
	 */
	private String name;
	/**
	 * 城市名的拼音
	 */
	private String pinyin;
	/**
	 * 省份
	 */
	private String province;
	/**
	 * 城市code（本地化城市code）
	 */
	private String cityCode;
	//[{"cityPid":"15973","cityId":"16256","name":"海东市","level":"8","citySuperior":"青海,海东市","citySuperiorAbridge":"QH,HDS"}]

	private  String cityPid;
	/**
	 * These field names match the keys of the sample record above. citySuperiorName and
	 * citySuperiorCode are not in that sample and have only their accessors here.
	 */
	private String cityId;
	private String level;
	private  String citySuperior;
	private String citySuperiorAbridge;
	private String citySuperiorName;
	private String citySuperiorCode;

	private String district;

	public City(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "City{" +
				"name='" + name + '\'' +
				", pinyin='" + pinyin + '\'' +
				", province='" + province + '\'' +
				", cityCode='" + cityCode + '\'' +
				", cityPid='" + cityPid + '\'' +
				", cityId='" + cityId + '\'' +
				", level='" + level + '\'' +
				", citySuperior='" + citySuperior + '\'' +
				", citySuperiorAbridge='" + citySuperiorAbridge + '\'' +
				", citySuperiorName='" + citySuperiorName + '\'' +
				", citySuperiorCode='" + citySuperiorCode + '\'' +
				", district='" + district + '\'' +
				'}';
	}

	public String getCityPid() {
		return cityPid;
	}

	public void setCityPid(String cityPid) {
		this.cityPid = cityPid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
	/**
	 * Argument order is name, district, pinyin, which differs from the field order; swapping the
	 * last two still compiles because both are Strings.
	 */
	public City(String name, String district, String pinyin) {
		this.name = name;
		this.pinyin = pinyin;
		this.district = district;
	}
	public City(String name, String province, String pinyin, String cityId, String cityCode) {
		this.name = name;
		this.province = province;
		this.pinyin = pinyin;
		this.cityId = cityId;
		this.cityCode = cityCode;
	}

	/**
	 * Leaves cityCode null. HotCity uses this constructor to put its fixed label into pinyin.
	 */
	public City(String name, String province, String pinyin, String cityId) {
		this.name = name;
		this.province = province;
		this.pinyin = pinyin;
		this.cityId = cityId;
	}
	public City(String name, String pinyin) {
		this.name = name;
		this.pinyin = pinyin;
	}
	public City() {
	}
	/**
	 * Null or empty pinyin gives "#". Otherwise the first UTF-16 character goes to match, so
	 * pinyin "shanghai" yields "S" and "3rd" yields "#".
	 */
	public String getSection(){
		if (TextUtils.isEmpty(pinyin)){
			return "#";
		}
		String section = pinyin.substring(0, 1);
		section = match(section);
		return section;
	}

	/**
	 * Recompiles the one-letter pattern on every call, and matches() requires the whole
	 * one-character string to be a letter, which is then upper-cased. For the markers 定 and 热 it
	 * returns the full pinyin rather than one character, so a HotCity with pinyin 热门城市 gets the
	 * section 热门城市.
	 */
	private String match(String section) {
		Pattern pattern = Pattern.compile("[a-zA-Z]");
		Matcher matcher = pattern.matcher(section);
		if (matcher.matches()){
			return section.toUpperCase();
		}else {
			if (TextUtils.equals(section, "定") || TextUtils.equals(section, "热")){
				return pinyin;
			}else {
				return "#";
			}
		}
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getCitySuperiorName() {
		return citySuperiorName;
	}

	public void setCitySuperiorName(String citySuperiorName) {
		this.citySuperiorName = citySuperiorName;
	}

	public String getCitySuperiorCode() {
		return citySuperiorCode;
	}

	public void setCitySuperiorCode(String citySuperiorCode) {
		this.citySuperiorCode = citySuperiorCode;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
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

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
