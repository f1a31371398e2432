/*
 * Response carrying only the inherited error code and message.
 */
package cn.org.bjca.signet.helper.bean;

public class ReportBugResponse extends MSSPResponseBase {
}
