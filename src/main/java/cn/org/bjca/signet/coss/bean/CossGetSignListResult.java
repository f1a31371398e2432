/*
 * Adds a list of loosely typed maps to the base result; values are plain Object, so callers must
 * cast each field.
 */
package cn.org.bjca.signet.coss.bean;

import java.util.List;
import java.util.Map;

/**
 * 签名任务列表结果：每个任务为服务端返回的一组字段
 */
public class CossGetSignListResult extends CossResultBase {

    private List<Map<String, Object>> signList;

    public List<Map<String, Object>> getSignList() {
        return signList;
    }

    public void setSignList(List<Map<String, Object>> signList) {
        this.signList = signList;
    }
}
