/*
 * Converts objects to and from JSON text with a new Gson instance on each call.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import com.google.gson.Gson;

/**
 * JSON 转换
 */
public class JsonUtils {

    /**
     * A null object serializes to the text "null".
     */
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * 解析失败（含 null 或非 JSON 输入）时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Any parse failure, including a type mismatch, is swallowed, so callers must null-check
        // the result.
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
