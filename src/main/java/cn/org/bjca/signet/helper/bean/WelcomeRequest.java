/*
 * An authenticated request with no fields of its own; both constructors only forward to
 * MSSPRequestAuthBase.
 */
package cn.org.bjca.signet.helper.bean;

public class WelcomeRequest extends MSSPRequestAuthBase {

	public WelcomeRequest(){
		super();
	}
	
	public WelcomeRequest(String accessToken) {
		super(accessToken);
	}

}
