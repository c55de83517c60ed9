/*
 * Loads the area.json asset and turns it into province and city lookups kept in static maps shared
 * by all callers. The constructor only stores the Activity used to open the asset, so an instance
 * must exist before any static method reads data. getProvinceList parses the file and fills
 * cityMap (province to city names) and codeMap (city name to code). getCitylist, getProvince and
 * getCode only read those maps and return null until it has run, while getCity reparses first.
 */
package com.alvebex.cjxc.activity.me.PersonalInfo;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetAddress {
	private static Activity activity;
	// 内存缓存地址
	private static HashMap<String, List<String>> cityMap = new HashMap<String, List<String>>();
	private static HashMap<String, String> codeMap = new HashMap<String, String>();

	public GetAddress(Activity activity) {
		GetAddress.activity = activity;

	}

	// 读取
	public static StringBuffer getData() {
		StringBuffer json = new StringBuffer();
		InputStream in = null;
		try {
			in = activity.getResources().getAssets().open("area.json");
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(isr);
			char[] tempchars = new char[1024];
			int len;
			// 文件内容写入到char数组，只追加本次实际读到的字符
			while ((len = br.read(tempchars)) != -1) {
				json.append(tempchars, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On an I/O error the method returns null instead of a partial buffer.
			json = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}

	/**
	 * Expects root.items to be an object whose children array holds provinces, each with a name
	 * and a children array of cities that carry name and code. Returns province names in file
	 * order. On a JSON error it returns whatever was collected before the failure.
	 */
	public static List<String> getProvinceList() {
		List<String> provinceList = new ArrayList<String>();
		String json = getData().toString();
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			String items = jsonObject.getString("items");

			JSONObject jsonObject1 = (JSONObject) new JSONTokener(items).nextValue();
			String nation = jsonObject1.getString("children");
			JSONArray data = new JSONArray(nation);
			for (int i = 0; i < data.length(); i++) {
				JSONObject provinceObj = data.getJSONObject(i);
				String province = provinceObj.getString("name");
				provinceList.add(province);

				JSONArray citys = provinceObj.getJSONArray("children");
				List<String> cityList = new ArrayList<String>();
				for (int j = 0; j < citys.length(); j++) {
					JSONObject cityObj = citys.getJSONObject(j);
					String city = cityObj.getString("name");
					String code = cityObj.getString("code");
					cityList.add(city);
					// Keyed by city name, so when two cities share a name, the code of the later
					// one is kept.
					codeMap.put(city, code);

					// The list is stored only when the last city is reached, so a province with an
					// empty children array is listed but gets no cityMap entry.
					if (j == (citys.length() - 1)) {
						cityMap.put(province, cityList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return provinceList;
	}

	/**
	 * 根据省得到市list
	 * 
	 * @param province
	 * @return
	 */
	public List<String> getCitylist(String province) {
		return cityMap.get(province);
	}

	/**
	 * 根据城市代码获取城市名
	 */
	public static String getCity(String code) {
		// Reparses the whole asset on every call, so the reverse lookup never runs on empty maps.
		getProvinceList();
		String city = (String) keyString(codeMap, code);

		return city;
	}

	/**
	 * 根据城市获得省
	 * 
	 * @param city
	 * @return 遍历省列表，对应省下面所有市
	 */
	public static String getProvince(String city) {
		String province = null;

		for (String key : cityMap.keySet()) {
			List<String> cityList = cityMap.get(key);
			for (int i = 0; i < cityList.size(); i++) {
				if (cityList.get(i).equals(city)) {
					return key;
				}
			}
		}
		return province;
	}

	public static String getCode(String city) {
		return codeMap.get(city);
	}

	/**
	 * Reverse lookup: scans the keys in HashMap order and returns the first key whose value equals
	 * the given one, or null if none does. Every value in the map must be non-null.
	 */
	public static Object keyString(HashMap<String, String> map, String value) {
		Object key = null;
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			key = it.next();
			if (map.get(key).equals(value)) {
				return key;
			}
		}
		return null;

	}
}
