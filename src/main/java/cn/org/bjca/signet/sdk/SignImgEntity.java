/*
 * A ResultEntity subtype that adds no fields, so it works only as a distinct type.
 */
package cn.org.bjca.signet.sdk;

public class SignImgEntity extends ResultEntity {

}
