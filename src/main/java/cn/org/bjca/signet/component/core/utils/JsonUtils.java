/*
 * Wraps Gson with a new instance per call. Failures are printed, and the result falls back to "{}"
 * when serializing or null when parsing.
 */
package cn.org.bjca.signet.component.core.utils;

import android.util.Log;

import com.google.gson.Gson;

/**
 * JSON操作
 */
public final class JsonUtils {


	/**
	 * 将对象转为JSON，失败时返回"{}"
	 */
	public static String toJson2(Object ob) {
		String jsonString = "{}";
		try {
			Gson gson = new Gson();
			jsonString = gson.toJson(ob);
		} catch (Exception e) {
			Log.e("JSONERR", e.getMessage());
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * 将JSOn解析为对象，失败时返回null
	 */
	public static <T> T fromJson2(String json, Class<T> clazz) {
		T ob = null;
		try {
			Gson gson = new Gson();
			// A null json throws on trim(), and the catch turns that into a null result.
			ob = gson.fromJson(json.trim(), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ob;
	}
}
