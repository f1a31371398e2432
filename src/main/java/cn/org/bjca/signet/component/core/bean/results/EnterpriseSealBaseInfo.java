/*
 * Gives an enterprise name and its list of EnterpriseSeal entries, on top of SignetBaseResult.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;

import java.util.List;

public class EnterpriseSealBaseInfo extends SignetBaseResult {
    /**
     * 印章基本信息列表
     */
    private List<EnterpriseSeal> list;
    /**
     * 企业名称
     */
    private String enterpriseName;

    public List<EnterpriseSeal> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference as is, and a null argument leaves the list null.
     */
    public void setList(List<EnterpriseSeal> list) {
        this.list = list;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }
}
