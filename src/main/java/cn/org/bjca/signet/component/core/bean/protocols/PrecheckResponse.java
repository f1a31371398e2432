/*
 * Adds one result string, exposed through a getter only, to the inherited error fields.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class PrecheckResponse extends MsspResponseBase {
    private String result;

    public String getResult() {
        return result;
    }
}
