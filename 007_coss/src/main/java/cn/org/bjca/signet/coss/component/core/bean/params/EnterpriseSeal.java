package cn.org.bjca.signet.coss.component.core.bean.params;

import java.io.Serializable;

/**
 * 企业印章
 */
public class EnterpriseSeal implements Serializable {

    private static final long serialVersionUID = 1L;

}
