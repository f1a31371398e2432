/*
 * Adds a list field to the base error code and message; the getter and setter share one list
 * reference and make no copy.
 */
package cn.org.bjca.signet.coss.bean;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import java.util.List;

/**
 * 批量签名结果：每个签名任务一条
 */
public class CossBatchSignResult extends CossResultBase {

    private List<SignDataInfos> signDataInfos;

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
