/*
 * Three ways to register a user, one of them offline.
 */
package cn.org.bjca.signet.coss.component.core.enums;

/**
 * 注册方式
 */
public enum RegisterType {
    COORDINATE, COORDINATE_CHECK_INFO, OFFLINE
}
