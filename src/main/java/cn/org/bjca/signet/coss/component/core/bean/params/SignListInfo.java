/*
 * Paging request for the sign list that holds a page number and a page size, both ints defaulting
 * to 0.
 */
package cn.org.bjca.signet.coss.component.core.bean.params;

import java.io.Serializable;

/**
 * 签名任务列表查询条件，作为Bundle中的Serializable传递
 */
public class SignListInfo implements Serializable {

    /**
     * Kept at 1 so that instances passed through a Bundle deserialize as long as the fields match.
     */
    private static final long serialVersionUID = 1L;

    private int pageNum;
    private int pageSize;

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
