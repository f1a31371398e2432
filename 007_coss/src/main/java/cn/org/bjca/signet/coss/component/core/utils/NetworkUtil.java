package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;

import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.exception.CossException;

/**
 * CossHttpClient under the names the 007 classes use; failures come as CossException.
 */
public class NetworkUtil {

    public static <T> T post(Context context, String uri, String json, Class<T> clazz) throws CossException {
        return postRequest(context, uri, json, clazz);
    }

    public static <T> T postRequest(Context context, String uri, Object request, Class<T> clazz) throws CossException {
        try {
            return CossHttpClient.postWithRetryTyped(context, uri, request, clazz);
        } catch (CossException e) {
            throw new CossException(e.getErrCode(), e.getMessage());
        }
    }
}
