package cn.org.bjca.signet.coss.component.core.result;

import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.Map;

/**
 * ResultStore's result map under the name CossUtils uses.
 */
public class ResultHolder {

    public static final Map<String, Object> resultMap = ResultStore.resultMap;
}
