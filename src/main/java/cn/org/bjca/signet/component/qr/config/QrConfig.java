/*
 * Holds fixed build settings for the QR component in private static fields, which a static
 * initializer sets once; no accessor exposes them.
 */
package cn.org.bjca.signet.component.qr.config;

/*
 * 配置文件
 * */
public final class QrConfig {
    private static boolean DEBUG_ENABLED = false;

    private static String PACKAGE_NAME;
    private static String BUILD_TYPE;
    private static String FLAVOR;
    private static int VERSION_CODE;
    private static String DEV_VERSION_NAME;
    static {
        PACKAGE_NAME = "cn.org.bjca.signet.component.qr.qrcomponent";
        BUILD_TYPE = "release";
        FLAVOR = "";
        VERSION_CODE = 1;
        DEV_VERSION_NAME = "1.0";
    }
}
