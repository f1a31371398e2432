package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.Map;

/**
 * ResultStore's maps under the names the 007 classes use: objectMap is the result map, stringMap
 * the temporary one. The result builders extend this class and read cache.
 */
public class TempCache {

    public static final Map<String, Object> objectMap = ResultStore.resultMap;

    public static final Map<String, String> stringMap = ResultStore.tempMap;

    protected final Map<String, Object> cache = objectMap;

    /**
     * Ends the call: empties the result and temporary maps.
     */
    public static void clear() {
        objectMap.clear();
        stringMap.clear();
    }
}
