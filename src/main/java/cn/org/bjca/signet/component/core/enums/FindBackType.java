/*
 * Distinguishes the two find-back cases, FINDBACK_USER and FINDBACK_ENTERPRISE, for callers
 * choosing a flow.
 */
package cn.org.bjca.signet.component.core.enums;

public enum FindBackType {
    FINDBACK_USER,
    FINDBACK_ENTERPRISE
}
