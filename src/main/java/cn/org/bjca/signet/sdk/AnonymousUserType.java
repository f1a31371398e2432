package cn.org.bjca.signet.sdk;

/**
 * 匿名注册类型 (anonymousRegister 不把它传给核心; 账号以 USER_ACCOUNT 发送)
 */
public enum AnonymousUserType {
    USER_ACCOUNT
}
