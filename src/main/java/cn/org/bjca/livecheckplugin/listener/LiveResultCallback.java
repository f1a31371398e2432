package cn.org.bjca.livecheckplugin.listener;

import org.json.JSONObject;

/**
 * Receives a round that ends without a face: {data, errcode, errmsg}.
 */
public interface LiveResultCallback {

    void onResult(JSONObject result);
}
