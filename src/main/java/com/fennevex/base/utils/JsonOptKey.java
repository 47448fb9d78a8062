/*
 * Null-tolerant readers for org.json objects, plus checks for the backend response envelope, where
 * a "code" of 200 means success and "message" holds text for the user. jsonToList maps a JSON
 * array string to typed objects with Gson.
 */
package com.fennevex.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON对象工具类
 */
public class JsonOptKey {

    public static String getStrKey(JSONObject jsonObject, String strKey) {
        String result = "";
        if (jsonObject == null) {
            return result;
        }
        if (jsonObject.isNull(strKey)) { //键不存在或值为null时返回空字符串
            return "";
        }
        // optString turns non-string values into text, so a numeric 200 reads as "200"; this lets
        // isSuccess200 accept the code either as a number or as a string.
        result = jsonObject.optString(strKey);

        return result;
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        JSONArray result = new JSONArray();
        if (jsonObject == null) {
            return result;
        }
        // The empty default is returned only for a null object; a missing key or a non-array value
        // gives null from optJSONArray.
        return jsonObject.optJSONArray(key);
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        JSONObject result = new JSONObject();
        if (jsonObject == null) {
            return result;
        }
        // Same rule as getJSONArray: a missing key or a non-object value returns null, not the
        // empty default.
        return jsonObject.optJSONObject(key);
    }

    public static JSONObject responseStrToJson(String responseStr, boolean showToast200, boolean showToastFailed) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If parsing fails, no toast is shown and an empty object is returned, for which
            // isSuccess200 is false.
            jsonObject = new JSONObject(responseStr);
            if (showToast200 && isSuccess200(jsonObject)) {
                LToastUtils.toast(getStrKey(jsonObject, "message"));
            } else if (showToastFailed && !isSuccess200(jsonObject)) {
                LToastUtils.toast(getStrKey(jsonObject, "message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static boolean isSuccess200(JSONObject jsonObject) {
        return getStrKey(jsonObject, "code").equals("200");
    }


    public static JSONObject responseJsonFromJson(JSONObject jsonObject, String responseJsonStrKey) {
        JSONObject result = new JSONObject();
        try {
            // A missing key or a non-object value leaves the empty object as the result.
            result = jsonObject.getJSONObject(responseJsonStrKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static <T> List<T> jsonToList(String jsonStr, Class<T> clazz){
        List<T> list = new ArrayList<>();
        // The whole string must be a JSON array; each element is mapped to clazz on its own, in
        // order.
        JsonArray array = new JsonParser().parse(jsonStr).getAsJsonArray();
        Gson gson = new Gson();
        for(final JsonElement elem : array){
            list.add(gson.fromJson(elem, clazz));// 添加元素到列表
        }
        return list;
    }



}
