package cn.org.bjca.signet;

/**
 * 匿名注册的用户类型，随启动参数 ANONYMOUS_USER_TYPE 传入
 */
public enum AnonymousUserType {
	USER_ACCOUNT
}
