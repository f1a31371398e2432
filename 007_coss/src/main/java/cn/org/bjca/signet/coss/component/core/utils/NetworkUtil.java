package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;

import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.exception.SignetException;

/**
 * CossHttpClient under the names the 007 classes use; failures come as SignetException.
 */
public class NetworkUtil {

    public static <T> T post(Context context, String uri, String json, Class<T> clazz) throws SignetException {
        return postRequest(context, uri, json, clazz);
    }

    public static <T> T postRequest(Context context, String uri, Object request, Class<T> clazz) throws SignetException {
        try {
            return CossHttpClient.postWithRetryTyped(context, uri, request, clazz);
        } catch (CossException e) {
            throw new SignetException(e.getErrCode(), e.getMessage());
        }
    }
}
