/*
 * Fetches one page of pending sign jobs from GET_SIGN_DATA_LIST, using the page number and size in
 * SignListInfo. It stores the reply's list under SIGN_LIST and sends 2020. Errors go to
 * showErrorAndNotify, and the loading popup closes in every case.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.bean.params.SignListInfo;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分页查询待签任务列表，列表记入 SIGN_LIST，发送 2020
 */
public class SignListTask implements ApiPaths, Runnable {

    private Context context;
    private SignListInfo signListInfo;
    private Handler handler;

    public SignListTask(Context context, SignListInfo signListInfo, Handler handler) {
        this.context = context;
        this.signListInfo = signListInfo;
        this.handler = handler;
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("accessToken", TaskSupport.token(context));
            // The page number and size are passed as given, with no range check.
            request.put("pageNum", signListInfo.getPageNum());
            request.put("pageSize", signListInfo.getPageSize());
            Map<String, Object> data = TaskSupport.post(context, GET_SIGN_DATA_LIST, request);
            Object list = data.get("list");
            // A reply without a list stores an empty list, so SIGN_LIST is never null after
            // success. A list that is present is stored as is, whatever its type.
            ResultStore.resultMap.put("SIGN_LIST", list == null ? new ArrayList<Object>() : list);
            CossUtils.sendMessage(2020, null, handler);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
