/*
 * Groups a gongsiname string with a list of EnterPriseImage entries. setValue keeps the caller's
 * list itself, so later changes to that list show through getValue, and a null list stays null.
 */
package cn.org.bjca.signet.component.core.bean.params;

import java.util.List;

public class EnterpriseResultInfo {
    private String gongsiname;
    private List<EnterPriseImage> value;

    public String getGongsiname() {
        return gongsiname;
    }

    public List<EnterPriseImage> getValue() {
        return value;
    }

    public void setGongsiname(String gongsiname) {
        this.gongsiname = gongsiname;
    }

    public void setValue(List<EnterPriseImage> value) {
        this.value = value;
    }
}
