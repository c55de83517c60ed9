/*
 * Loads a province, city and district tree from the area.json asset and answers lookups on it.
 * getProvinceList parses the whole file and, as a side effect, fills the static cityMap,
 * districtMap, codeCityMap and codeMap that every other lookup reads, so it must run before
 * getCitylist, getDistrictList, getCity, getProvince, getCityCode or getCode can return anything.
 * The static activity, set by the constructor, is the Context used to open the asset, so an
 * instance must be built first. All state is static and shared by every instance.
 */
package com.alvebex.cjxc.activity.me.PersonalInfo.SelectArea;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetArea {
	private static Activity activity;
	/**
	 * Province name to the list of its city names.
	 */
	private static HashMap<String, List<String>> cityMap = new HashMap<>();
	/**
	 * City name to the list of its district names.
	 */
	private static HashMap<String, List<String>> districtMap = new HashMap();
	private static HashMap<String, String> codeMap = new HashMap();
	/**
	 * City name to city code; a repeated city name keeps the last code read.
	 */
	private static HashMap<String, String> codeCityMap = new HashMap();

	public GetArea(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the whole asset as UTF-8 text; on an IOException it prints the trace and returns the
	 * empty string.
	 */
	public static String getData(Context context) {
		String result = "";
		try (InputStream is = context.getResources().getAssets().open("area.json")) {
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			result = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static List<String> getProvinceList() {
		List<String> provinceList = new ArrayList<String>();
		String datastr = getData(activity).toString();
		try {
			// Expected shape: a root object whose items object holds a children array of
			// provinces, each with name and children (cities), each city with name, code and
			// children (districts).
			JSONObject strJson = (JSONObject) new JSONTokener(datastr).nextValue();
			String strJson2 = strJson.getString("items");
			JSONObject strJson3 = (JSONObject) new JSONTokener(strJson2).nextValue();
			String strJson4 = strJson3.getString("children");
			JSONArray array1 = new JSONArray(strJson4);
			int length = array1.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = array1.getJSONObject(i);
				String province = object.getString("name");
				provinceList.add(province);

				String cityStr = object.getString("children");
				JSONArray array2 = new JSONArray(cityStr);
				List<String> cityList = new ArrayList<>();
				for (int j = 0; j < array2.length(); j++) {
					JSONObject object2 = array2.getJSONObject(j);
					String city = object2.getString("name");
					String citycode = object2.getString("code");
					cityList.add(city);
					codeCityMap.put(city, citycode);
					// The list is stored only once the last city is added, so a province whose
					// children array is empty gets no cityMap entry and getCitylist returns null
					// for it.
					if (j == array2.length() - 1) {
						cityMap.put(province, cityList);
					}

					String districtStr = object2.getString("children");

					if (districtStr != null) {
						JSONArray areaArray = new JSONArray(districtStr);
						List<String> districtList = new ArrayList();
						for (int k = 0; k < areaArray.length(); k++) {
							JSONObject districtObject = areaArray.getJSONObject(k);
							String district = districtObject.getString("name");
							String code = districtObject.getString("code");
							districtList.add(district);
							// district codes are keyed by city name + district name
							codeMap.put(city + district, code);
							// Same rule one level down: a city with an empty district array gets
							// no districtMap entry.
							if (k == areaArray.length() - 1) {
								districtMap.put(city, districtList);
							}
						}
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return provinceList;
	}

	public List<String> getCitylist(String province) {
		List<String> citys = cityMap.get(province);
		return citys;
	}

	public List<String> getDistrictList(String city) {
		List<String> district = districtMap.get(city);
		return district;

	}

	public static String getDistrict(String code) {
		// Reparses the asset so codeCityMap is filled, then returns the city name whose city code
		// equals code, or null when no city has that code.
		getProvinceList();
		String district = (String) keyString(codeCityMap, code);
		return district;
	}

	public static String getCity(String district) {
		// Scans every city's district list and returns the first city that contains the district
		// name; HashMap iteration order is not fixed, so a name shared by two cities may match
		// either one.
		for (Iterator iterator = districtMap.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			List city = districtMap.get(key);
			for (int j = 0; j < city.size(); j++) {
				if (((String) city.get(j)).equals(district)) {
					return key;
				}
			}
		}

		return null;
	}

	public String getProvince(String city) {
		// Same scan over cityMap: returns the province whose city list contains city, or null.
		for (Iterator iterator = cityMap.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			List province = cityMap.get(key);
			for (int i = 0; i < province.size(); i++) {
				if (((String) province.get(i)).equals(city)) {
					return key;
				}
			}
		}
		return null;
	}

	public static String getCityCode(String city) {
		return (String) codeCityMap.get(city);
	}

	/**
	 * Expects the concatenated city + district key, not a bare district name.
	 */
	public static String getCode(String district) {
		return (String) codeMap.get(district);
	}

	// reverse lookup: returns the first key whose value equals str
	public static Object keyString(HashMap<String, String> map, String str) {
		// Linear scan over all entries; when several keys hold the same value, which one is
		// returned depends on HashMap order.
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			Object key = iterator.next();
			if (map.get(key).equals(str)) {
				return key;
			}
		}

		return null;
	}
}
