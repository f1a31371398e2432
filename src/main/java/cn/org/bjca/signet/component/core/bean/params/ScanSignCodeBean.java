/*
 * Wraps one data string with a plain getter and setter. It is null until set.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class ScanSignCodeBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
