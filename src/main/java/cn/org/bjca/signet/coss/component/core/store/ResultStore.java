package cn.org.bjca.signet.coss.component.core.store;

import java.util.HashMap;
import java.util.Map;

/**
 * The shared maps of one API call. resultMap holds the result the callback's builder reads;
 * tempMap holds the values the tasks hand on to each other; userInfo holds what ID-card
 * recognition read. The builders empty resultMap and tempMap once they have read the result.
 */
public class ResultStore {

    public static final Map<String, Object> resultMap = new HashMap<String, Object>();

    public static final Map<String, String> tempMap = new HashMap<String, String>();

    public static Map<String, String> userInfo = new HashMap<String, String>();
}
