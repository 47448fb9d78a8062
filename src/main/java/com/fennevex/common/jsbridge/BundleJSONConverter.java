/*
 * Converts data both ways between React Native bridge containers and org.json objects. Each
 * direction has a map overload and an array overload that call each other for nested values, so a
 * map holding an array that holds a map is converted all the way down in one call. Numbers are the
 * only case that needs a choice. Going to JSON, whole numbers are kept as ints where possible.
 * Coming back, Float and Double become doubles and every other Number becomes an int.
 */
package com.fennevex.common.jsbridge;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BundleJSONConverter {

    /**
     * Walks each key once and writes one JSON entry per key. The switch covers every ReadableType,
     * so every key appears in the result, and a null value is kept as JSONObject.NULL rather than
     * dropped.
     */
    public static JSONObject reactToJSON(ReadableMap readableMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            switch (type) {
                case Null:
                    jsonObject.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    jsonObject.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // getInt is tried first; if it throws or does not hold the whole value, the
                    // number is written as a double instead.
                    try{
                        int intValue = readableMap.getInt(key);
                        // Comparing with the double keeps whole numbers as ints and the rest as
                        // doubles. For 3.0, int 3 equals 3.0, so 3 is written. For 2.5, an int of
                        // 2 does not equal 2.5, so 2.5 is written.
                        if (intValue == readableMap.getDouble(key)) {
                            jsonObject.put(key, intValue);
                        } else {
                            jsonObject.put(key, readableMap.getDouble(key));
                        }
                    }catch (Exception e){
                        jsonObject.put(key, readableMap.getDouble(key));
                    }
                    break;
                case String:
                    jsonObject.put(key, readableMap.getString(key));
                    break;
                case Map:
                    jsonObject.put(key, reactToJSON(readableMap.getMap(key)));
                    break;
                case Array:
                    jsonObject.put(key, reactToJSON(readableMap.getArray(key)));
                    break;
            }
        }
        return jsonObject;
    }

    /**
     * Mirrors the map version index by index, so the output keeps the input order and has
     * readableArray.size() entries.
     */
    public static JSONArray reactToJSON(ReadableArray readableArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for(int i=0; i<readableArray.size(); i++) {
            ReadableType type = readableArray.getType(i);
            switch (type) {
                case Null:
                    jsonArray.put(JSONObject.NULL);
                    break;
                case Boolean:
                    jsonArray.put(readableArray.getBoolean(i));
                    break;
                case Number:
                    // Here any getInt call that returns is written as an int with no check against
                    // the double. Only an exception sends the element down the double path.
                    try{
                        jsonArray.put(readableArray.getInt(i));
                    }catch (Exception e){
                        jsonArray.put(readableArray.getDouble(i));
                    }
                    break;
                case String:
                    jsonArray.put(readableArray.getString(i));
                    break;
                case Map:
                    jsonArray.put(reactToJSON(readableArray.getMap(i)));
                    break;
                case Array:
                    jsonArray.put(reactToJSON(readableArray.getArray(i)));
                    break;
            }
        }
        return jsonArray;
    }

    public static WritableMap jsonToReact(JSONObject json) throws JSONException {
        WritableMap writableMap = Arguments.createMap();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = json.get(key);
            // Float and Double are tested before the general Number case. If the order were
            // reversed, every decimal would match Number and go through putInt. Integer, Long and
            // other Number types go through getInt, which narrows them to int.
            if (value instanceof Float || value instanceof Double) {
                writableMap.putDouble(key, json.getDouble(key));
            } else if (value instanceof Number) {
                writableMap.putInt(key, json.getInt(key));
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, json.getBoolean(key));
            } else if (value instanceof String) {
                writableMap.putString(key, json.getString(key));
            } else if (value instanceof JSONObject) {
                writableMap.putMap(key, jsonToReact(json.getJSONObject(key)));
            } else if (value instanceof JSONArray) {
                writableMap.putArray(key, jsonToReact(json.getJSONArray(key)));
            } else if (value == JSONObject.NULL) {
                writableMap.putNull(key);
            }
        }
        return writableMap;
    }

    /**
     * Uses the same type order as the map version, applied per index. Skipped values are not
     * pushed, so the result can be shorter than the input.
     */
    public static WritableArray jsonToReact(JSONArray jsonArray) throws JSONException {
        WritableArray writableArray = Arguments.createArray();
        for(int i=0; i<jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if(value instanceof Float || value instanceof Double) {
                writableArray.pushDouble(jsonArray.getDouble(i));
            } else if(value instanceof Number) {
                writableArray.pushInt(jsonArray.getInt(i));
            } else if(value instanceof Boolean) {
                writableArray.pushBoolean(jsonArray.getBoolean(i));
            } else if(value instanceof String) {
                writableArray.pushString(jsonArray.getString(i));
            } else if(value instanceof JSONObject) {
                writableArray.pushMap(jsonToReact(jsonArray.getJSONObject(i)));
            } else if(value instanceof JSONArray) {
                writableArray.pushArray(jsonToReact(jsonArray.getJSONArray(i)));
            } else if(value == JSONObject.NULL) {
                writableArray.pushNull();
            }
        }
        return writableArray;
    }
}
