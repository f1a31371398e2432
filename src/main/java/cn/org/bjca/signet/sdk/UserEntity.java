/*
 * A ResultEntity subtype with no added fields, which APPUtils.onSuccess builds for request code
 * 1014.
 */
package cn.org.bjca.signet.sdk;

public class UserEntity extends ResultEntity {

}
