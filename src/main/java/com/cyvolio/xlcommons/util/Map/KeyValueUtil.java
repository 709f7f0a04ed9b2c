/*
 * Joins a map into key=value&key=value in the map's own iteration order, without escaping keys or
 * values.
 */
package com.cyvolio.xlcommons.util.Map;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class KeyValueUtil {

	/**
	 * 按Map自身顺序拼成key=value&key=value,值为空的项不拼
	 */
	public static String getKeyValueStrTrim(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (entry.getValue() == null || StringUtils.isBlank(entry.getValue().toString())) {
				continue;
			}
			// The '&' goes only between kept items, so skipped blanks leave no stray separator:
			// {a=1, b=" ", c=2} gives a=1&c=2.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
