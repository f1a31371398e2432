package cn.org.bjca.signet.coss.component.core.utils;

/**
 * JsonUtils under the name CossHttpClient uses.
 */
public class Function {

    public static String toJson(Object object) {
        return JsonUtils.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }
}
