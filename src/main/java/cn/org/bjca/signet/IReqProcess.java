/*
 * A callback with a single method that takes no arguments and returns nothing.
 */
package cn.org.bjca.signet;

/**
 * 网络检查通过后处理启动请求
 */
public interface IReqProcess {

	void reqProcess();
}
