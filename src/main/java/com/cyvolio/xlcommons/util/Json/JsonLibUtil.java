/*
 * Parses a JSON object string with json-lib and returns the JSONObject itself as the Map.
 */
package com.cyvolio.xlcommons.util.Json;

import java.util.Map;

import net.sf.json.JSONObject;

public class JsonLibUtil {

	/**
	 * JSON对象串转Map
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> jsonToMap(String json) {
		return JSONObject.fromObject(json);
	}
}
