/*
 * Holds relative endpoint paths as string constants, plus one cache path built when the interface
 * is initialized from two Base64-encoded literals cut to their first 4 and 6 characters. Interface
 * fields are implicitly public static final, so callers read them as ApiPaths.name or by
 * implementing the interface. Each path sits under either an m2/ or an m/ prefix, so changing a
 * prefix means editing every matching constant.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.utils.StringUtils;

public interface ApiPaths {

    // 离线签名缓存路径
    String offlineCachePath = new StringBuilder("/").append(StringUtils.encodeBase64("ACME".getBytes()).substring(0, 4)).append("/")
            .append(StringUtils.encodeBase64("offlineSignCache".getBytes()).substring(0, 6)).toString();

    String zeroString = "0";

    /**
     * Endpoint paths carry no leading slash, whereas offlineCachePath starts with one and joins
     * its parts with slashes.
     */
    String reportBugPath = "m/reportbug";

    String selfRegPath = "m2/selfreg";

    String activeDevicePath = "m2/activedevice";

    String userActivePath = "m2/useractive";

    String reqCertPath = "m2/reqcert";

    String userLoginPath = "m2/userlogin";

    String preCheckPath = "m2/precheck";

    String regWithAuthCodePath = "m2/regwithauthcode";

    String checkPinPath = "m2/checkpin";

    String updatePersonalSealPath = "m/updatepersonalseal";

    String getUserKeyStatePath = "m2/getuserkeystate";

    String regWithUserAccountPath = "m2/regwithuseraccount";

    String reactivePath = "m/reactive";

    String getEnterpriseSealPath = "m2/getenterpriseseal";

    String getEnterpriseSealImagePath = "m2/getenterprisesealimage";

    String reqChallengeSignPath = "m2/reqchallengesign";

    String getAppPolicyPath = "m2/getapppolicy";

    String reqLocalCertPath = "m2/reqlocalcert";

    String recordLocalSignDataPath = "m2/recordlocalsigndata";

    String signDocuInitPath = "m2/signdocuinit";

    String signDocuFinishPath = "m2/signdocufinish";

    String addSignDataJobPath = "m2/addsigndatajob";

    String getSignDataPath = "m/getsigndata";

    String signInitPath = "m2/signinit";

    String signDataPath = "m/signdata";

    String signDataFinishPath = "m2/signdatafinish";

    /**
     * Same endpoint name as signDataFinishPath but under m/ instead of m2/, so the two constants
     * point at different paths and are not interchangeable.
     */
    String signDataFinishLegacyPath = "m/signdatafinish";

    String getSignLocationPath = "m2/getsignlocation";

    String uploadIdCardImagePath = "m2/uploadidcardimage";

    String uploadLiveImagePath = "m2/uploadliveimage";

    String getAppConfigPath = "m2/getappconfig";

    String uploadFilePath = "m2/uploadfile";

    String getDeviceListPath = "m2/getdevicelist";

    String removeUserDevicePath = "m2/removeuserdevice";

}
