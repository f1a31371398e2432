/*
 * Wraps Gson to convert objects to JSON and back, turning any exception into a fixed fallback
 * instead of throwing it.
 */
package cn.org.bjca.signet.helper.utils;

import com.google.gson.Gson;

public class JSONUtils {

    /**
     * 对象转json，使用Gson转换，失败时返回"{}"
     */
    public static String Object2JSON2(Object objeact) {
        try {
            Gson gson = new Gson();

            // Gson serialises a null argument as the text "null", not "{}".
            String str = gson.toJson(objeact);

            return str;
        } catch (Exception e) {
            return "{}";
        }
    }
    /**
     * json转对象，失败时返回null
     * */
    public static <T> T JSON2Object(String json, Class<T> valueType) {
        try {
            Gson gson = new Gson();
            // Malformed JSON and a JSON null both come back as null, so callers cannot tell them
            // apart.
            T t = gson.fromJson(json, valueType);
            return t;
        } catch (Exception e) {
            return null;
        }
    }
}
