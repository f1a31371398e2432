/*
 * Three request codes for which the caller supplies the PIN; ActivateCodeTask checks this set.
 */
package cn.org.bjca.signet.coss.component.core.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 调用方传入PIN码申请证书的请求码
 */
public class RequestCodes {

    public static final Set<Integer> WITH_PIN_CODES = new HashSet<Integer>(Arrays.asList(1004, 2201, 2203));
}
