/*
 * Holds the helpers the task classes share: reading the current user's access token, posting JSON
 * requests, turning server failures into CossException, saving the first item of an m2 signing job
 * as the started job, and building the offline signing cache path. It handles two reply shapes.
 * post reads a typed CossResponseBase and checks its status, while postM2 reads a raw map and
 * checks errCode.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Environment;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;
import cn.org.bjca.signet.coss.protocol.CossResponseBase;
import cn.org.bjca.signet.coss.protocol.CossSignInitResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务共用的请求：/mobile/v1 应答 status 不为 200、m2 应答 errCode 不为 "0" 时以服务端信息报错
 */
final class TaskSupport {

    private TaskSupport() {
    }

    /**
     * 当前用户的访问令牌
     */
    static String token(Context context) throws CossException {
        // The token is looked up per user, keyed by the CURRENT_MSSP_ID preference and the app ID,
        // in the _TOKEN field.
        return UserInfoStore.getInstance(context).getUserInfo(PrefUtils.getString(context, "CURRENT_MSSP_ID"),
                SignetCossApiCore.getInstance().getAppId(), "_TOKEN");
    }

    /**
     * @return 应答的 data，无 data 时为空表
     */
    static Map<String, Object> post(Context context, String path, Map<String, Object> request) throws CossException {
        CossResponseBase base = CossHttpClient.postWithRetryTyped(context, path, JsonUtils.toJson(request),
                CossResponseBase.class);
        // Any status other than 200 becomes error code 0x12100000 carrying the server's message.
        if (base.getStatus() != 200) {
            throw new CossException("0x12100000", base.getMessage());
        }
        // Callers can read fields from the result without first checking the map for null.
        return base.getData() == null ? new HashMap<String, Object>() : base.getData();
    }

    /**
     * @return m2 接口的应答
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> postM2(Context context, String path, Map<String, Object> request) throws CossException {
        Map<String, Object> reply = CossHttpClient.postWithRetryTyped(context, path, JsonUtils.toJson(request), Map.class);
        // errCode must equal the string "0". A numeric 0 or a missing key fails this check and
        // throws, with errMsg as the text, or the literal "null" when errMsg is absent.
        if (!"0".equals(reply.get("errCode"))) {
            throw new CossException(String.valueOf(reply.get("errMsg")));
        }
        return reply;
    }

    /**
     * m2 的签名任务（addsigndatajob、reqchallengesign）记为已开始的任务：SignFinishTask 签署其首项
     */
    static void keepStartedJob(AddSignDataJobResponse response) {
        CossSignInitResponse initResponse = new CossSignInitResponse();
        initResponse.setAlgoPolicy(response.getAlgoPolicy());
        initResponse.setDataType(response.getDataType());
        initResponse.setSignType(response.getSignType());
        initResponse.setMemo(response.getMemo());
        // Only the first sign data entry is kept. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        initResponse.setData(response.getSignDataInfos().get(0).getData());
        initResponse.setSignParame(response.getSignDataInfos().get(0).getSignParame());
        ResultStore.tempMap.put("TEMP_SIGNINIT_RESULT", JsonUtils.toJson(initResponse));
        // The job's group ID goes under the same TEMP_SIGN_JOB_ID key that SyncCertTask uses,
        // replacing any value already there.
        ResultStore.tempMap.put("TEMP_SIGN_JOB_ID", response.getSignDataGroupId());
    }

    /**
     * 离线签名记录的存放目录：外部存储下的 OFFLINE_SIGN_CACHE_DIR/应用ID/用户ID前9位
     */
    static String offlineCacheDir(String msspId) {
        // msspId needs at least 9 characters, or substring throws StringIndexOutOfBoundsException.
        // For example, "ABCDEFGHIJKL" gives the last path segment "ABCDEFGHI".
        return Environment.getExternalStorageDirectory().getAbsolutePath() + ApiPaths.OFFLINE_SIGN_CACHE_DIR + "/"
                + SignetCossApiCore.getInstance().getAppId() + "/" + msspId.substring(0, 9);
    }
}
