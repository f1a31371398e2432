/*
 * A generic single-method callback that hands one result of type T.
 */
package cn.org.bjca.signet.sdk;

public interface ResultCallBack<T> {
    void onResult(T result);
}
