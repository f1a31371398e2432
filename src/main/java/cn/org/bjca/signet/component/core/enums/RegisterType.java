/*
 * Two registration modes, COORDINATE and OFFLINE, used as a registration type value.
 */
package cn.org.bjca.signet.component.core.enums;

public enum RegisterType {
    COORDINATE,
    OFFLINE
}
