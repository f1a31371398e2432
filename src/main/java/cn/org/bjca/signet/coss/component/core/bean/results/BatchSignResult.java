/*
 * Batch-signing outcome holding a list of SignDataInfos beside the inherited error fields; the
 * setter stores the given list reference and the getter returns that same reference.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import java.util.List;

/**
 * 批量签名结果
 */
public class BatchSignResult extends SignetBaseResult {

    private List<SignDataInfos> signDataInfos;

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
