/*
 * Sign-task list outcome in which each task is an untyped map of string keys to object values,
 * plus the inherited error fields.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

import java.util.List;
import java.util.Map;

/**
 * 签名任务列表结果
 */
public class GetSignListResult extends SignetBaseResult {

    private List<Map<String, Object>> signList;

    public List<Map<String, Object>> getSignList() {
        return signList;
    }

    public void setSignList(List<Map<String, Object>> signList) {
        this.signList = signList;
    }
}
