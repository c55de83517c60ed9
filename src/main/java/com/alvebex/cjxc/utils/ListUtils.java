/*
 * Builds the option lists and maps used by pickers and filter screens. Dictionary groups come from
 * the bundled asset "dictionary_sync.json": the asset is read as text, parsed with Gson, and then
 * groups are picked out by their dictType. getConditionKeys and getConditions are used as a pair.
 * getConditions finds the area key at index 0 and the smoking key at the last index, which is the
 * order getConditionKeys produces. getCitys returns hard-coded city sections and also fills two
 * lists the caller passes in.
 */
package com.alvebex.cjxc.utils;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.City;
import com.alvebex.cjxc.bean.ConditionKey;
import com.alvebex.cjxc.model.DictionarySync.DictionarySync;
import com.alvebex.cjxc.model.DictionarySync.DictionarySyncChild;
import com.alvebex.cjxc.model.DictionarySync.DictionarySyncResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description json转化
 *
 */

public class ListUtils {

	/** 抓取字典json数据 */
	public static String getJSONStr(String fileName) {
		// Lines are appended without their line breaks. If an IOException occurs, whatever was
		// read so far is returned, which may be an empty string.
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = CJXCApplication.getContext().getAssets();
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName)))) {
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/** gson解析字典json数据 */
	public static List<DictionarySync> getJSONFromDictionarySync(){
		// Any exception while reading or parsing is caught here, so callers receive null instead
		// of an exception.
		List<DictionarySync> dicList = null;
		try
		{
			String json = getJSONStr("dictionary_sync.json");
			Gson gson = new Gson();
			DictionarySyncResult dsr = gson.fromJson(json,DictionarySyncResult.class);
			dicList = dsr.getItems();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dicList;
	}

	/**
	 * Returns the dicts of the first group whose dictType is "subject". If no group has that type,
	 * an empty list is returned.
	 */
	public static List<DictionarySyncChild> getTrainingPhase(){
		List<DictionarySyncChild> temp = new ArrayList<>();
		// If getJSONFromDictionarySync returned null, this loop throws a NullPointerException.
		for (DictionarySync dictionaryData : getJSONFromDictionarySync()) {
			if(dictionaryData.getDictType().equals("subject")){
				temp = dictionaryData.getDicts();
				break;
			}
		}
		return temp;
	}

	/**
	 * Builds a fixed two-item yes/no list with codes "1" and "0". The display texts come from
	 * string resources, so they follow the device language.
	 */
	public static List<DictionarySyncChild> getIsSuccess(){
		List<DictionarySyncChild> temp = new ArrayList<>();
		DictionarySyncChild item1 = new DictionarySyncChild();
		item1.setCode("1");
		item1.setValue(CJXCApplication.getContext().getResources().getString(R.string.modify_message_is_success_yes));
		temp.add(item1);
		DictionarySyncChild item2 = new DictionarySyncChild();
		item2.setCode("0");
		item2.setValue(CJXCApplication.getContext().getResources().getString(R.string.modify_message_is_success_no));
		temp.add(item2);
		return temp;
	}

	/** 获取筛选条件所有选项 */
	public static ArrayList<ConditionKey> getConditionKeys(){
		ArrayList<ConditionKey> conditionKeys = new ArrayList<>();

		// The area key goes first with title "-1" because getConditions attaches the county list
		// to index 0.
		ConditionKey conditionKey = new ConditionKey();
		conditionKey.setTitle("-1");
		conditionKey.setKey("area");
		conditionKeys.add(conditionKey);

		// One key is added per matching group, in the dictionary's own order. Only the five listed
		// types are kept.
		for(DictionarySync i : getJSONFromDictionarySync()){
			if(i.getDictType().equals("carModel") || i.getDictType().equals("age") || i.getDictType().equals("eduLevel")
					|| i.getDictType().equals("sex") || i.getDictType().equals("theClass")){
				conditionKey = new ConditionKey();
				conditionKey.setTitle(i.getName());
				conditionKey.setKey(i.getDictType());
				conditionKeys.add(conditionKey);
			}
		}

		//不是字典选项的筛选条件(是否吸烟)
		conditionKey = new ConditionKey();
		conditionKey.setTitle("是否吸烟");
		conditionKey.setKey("isSmoke");
		conditionKeys.add(conditionKey);

	return conditionKeys;
	}

	/** 获取筛选条件所有选项 */
	public static HashMap<ConditionKey,List<DictionarySyncChild>> getConditions(ArrayList<ConditionKey> conditionKeys, ArrayList<City> counties){
		HashMap<ConditionKey,List<DictionarySyncChild>> conditions = new HashMap<>();
		List<DictionarySync> dataDictionaryList = getJSONFromDictionarySync();

		// A key gets an entry only if some group's dictType equals it. If several groups share
		// that type, the last one wins because put overwrites.
		for(ConditionKey c:conditionKeys){
			for(DictionarySync i:dataDictionaryList){
				if(i.getDictType().equals(c.getKey())){
					conditions.put(c,i.getDicts());
				}
			}
		}

		//不是字典选项的筛选条件(是否吸烟)
		List<DictionarySyncChild> temp = new ArrayList<>();
		DictionarySyncChild item1 = new DictionarySyncChild();
		item1.setValue("是");
		item1.setCode("1");
		temp.add(item1);
		DictionarySyncChild item2 = new DictionarySyncChild();
		item2.setValue("否");
		item2.setCode("0");
		temp.add(item2);
		// The last key is assumed to be the smoking key. An empty key list would throw
		// IndexOutOfBoundsException here.
		conditions.put(conditionKeys.get(conditionKeys.size()-1),temp);


		//区域筛选条件(区县)
		List<DictionarySyncChild> temp1 = new ArrayList<>();
		// A null county list still gives the area key an entry, but an empty one.
		if(counties != null){
			for(City city : counties){
				DictionarySyncChild item = new DictionarySyncChild();
				item.setCode(city.getCode());
				item.setValue(city.getName());
				temp1.add(item);
			}
		}
		conditions.put(conditionKeys.get(0),temp1);

		return conditions;
	}
	/** 获取所有城市 */
	public static HashMap<String,ArrayList<DictionarySyncChild>> getCitys(HashMap<String,Integer> mapIndex, ArrayList<String> letters){
		// Appends section titles to letters in display order and records each letter's position in
		// mapIndex. The hot-city title is added first and gets no index. If letters starts empty,
		// it ends as hot, A, B, C, D, Z, and mapIndex holds A→1 through Z→5. Neither list is
		// cleared first, so entries already present shift every index.
		HashMap<String,ArrayList<DictionarySyncChild>> result = new HashMap<>();

		String keyTitle = CJXCApplication.getContext().getResources().getString(R.string.switch_city_hot);
		letters.add(keyTitle);

		ArrayList<DictionarySyncChild> cityArray = new ArrayList<>();
		DictionarySyncChild item = new DictionarySyncChild();

		item.setValue("北京");
		item.setCode("2");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("广州");
		item.setCode("1");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("深圳");
		item.setCode("2");
		cityArray.add(item);

		// The result is a HashMap, so it has no order. The letters list is what carries the
		// display order of the sections.
		result.put(keyTitle,cityArray);

		keyTitle = "A";
		letters.add(keyTitle);
		// The index is taken after the add, so size()-1 is the position of the letter just
		// appended.
		mapIndex.put(keyTitle,letters.size()-1);

		cityArray = new ArrayList<>();
		item = new DictionarySyncChild();

		item.setValue("澳门");
		item.setCode("3");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安吉");
		item.setCode("4");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("鞍山");
		item.setCode("5");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安顺");
		item.setCode("6");
		cityArray.add(item);

		result.put(keyTitle,cityArray);

		keyTitle = "B";
		letters.add(keyTitle);
		mapIndex.put(keyTitle,letters.size()-1);

		cityArray = new ArrayList<>();
		item = new DictionarySyncChild();

		item.setValue("澳门");
		item.setCode("3");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安吉");
		item.setCode("4");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("鞍山");
		item.setCode("5");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安顺");
		item.setCode("6");
		cityArray.add(item);

		result.put(keyTitle,cityArray);

		keyTitle = "C";
		letters.add(keyTitle);
		mapIndex.put(keyTitle,letters.size()-1);

		cityArray = new ArrayList<>();
		item = new DictionarySyncChild();

		item.setValue("澳门");
		item.setCode("3");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安吉");
		item.setCode("4");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("鞍山");
		item.setCode("5");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安顺");
		item.setCode("6");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安吉");
		item.setCode("4");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("鞍山");
		item.setCode("5");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安顺");
		item.setCode("6");
		cityArray.add(item);

		result.put(keyTitle,cityArray);

		keyTitle = "D";
		letters.add(keyTitle);
		mapIndex.put(keyTitle,letters.size()-1);

		cityArray = new ArrayList<>();
		item = new DictionarySyncChild();

		item.setValue("澳门");
		item.setCode("3");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安吉");
		item.setCode("4");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("鞍山");
		item.setCode("5");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安顺");
		item.setCode("6");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安吉");
		item.setCode("4");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("鞍山");
		item.setCode("5");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安顺");
		item.setCode("6");
		cityArray.add(item);

		result.put(keyTitle,cityArray);

		keyTitle = "Z";
		letters.add(keyTitle);
		mapIndex.put(keyTitle,letters.size()-1);

		cityArray = new ArrayList<>();
		item = new DictionarySyncChild();

		item.setValue("澳门");
		item.setCode("3");
		cityArray.add(item);

		item = new DictionarySyncChild();
		item.setValue("安吉");
		item.setCode("4");
		cityArray.add(item);

		result.put(keyTitle,cityArray);

		return result;
	}

}
