package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.store.ResultStore;

/**
 * Base of the result builders: they read ResultStore.resultMap, then clear() ends the call.
 */
public class TempCache {

    /**
     * Ends the call: empties the result and temporary maps.
     */
    public static void clear() {
        ResultStore.resultMap.clear();
        ResultStore.tempMap.clear();
    }
}
