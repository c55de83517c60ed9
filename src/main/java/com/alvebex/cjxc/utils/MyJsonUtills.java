/*
 * Turns a list of image beans into a JSON string of the form {"images":[{"key":…,"bucket":…}]},
 * keeping the list's order. Returns null if building the JSON throws.
 */
package com.alvebex.cjxc.utils;

import com.alvebex.cjxc.bean.ImageBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonUtills {

    /**
     * @des 将JavaBean集合转换为json字符串
     * @param beanArrayList
     * @return jsonString
     */
    public static String changeArrayDateToJson(ArrayList<ImageBean> beanArrayList){
        JSONArray jsonArray = null;
        JSONObject images = null;
        try {
            jsonArray = new JSONArray();
            images = new JSONObject();
            //通过遍历取出list中的每个javaBean对象，创建jsonObject对象并给其填充数据
            for (int i =0;i<beanArrayList.size();i++){
                //获取单个对象
                ImageBean bean = beanArrayList.get(i);
                String key = bean.getKey();
                String bucket = bean.getBucket();
                JSONObject object = new JSONObject();
                // org.json leaves a field out when its value is null, so a bean with a null key or
                // bucket produces an object without that field.
                object.put("key",key);
                object.put("bucket",bucket);
                jsonArray.put(object);
            }
            images.put("images",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // null is returned only on a JSONException. An empty input list yields {"images":[]}.
            return null;
        }
        //将JSONObject对象转换为字符串
        String jsonString = images.toString();
        return jsonString;
    }
}
