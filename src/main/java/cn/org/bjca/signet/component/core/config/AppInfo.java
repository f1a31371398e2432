/*
 * Holds fixed build values (package name, debug flag, build type, flavor, version code and name)
 * as private static fields, and the class declares no accessor for them.
 */
package cn.org.bjca.signet.component.core.config;

public final class AppInfo {
    /**
     * 包名
     */
    private static String packageName = "cn.org.bjca.signet.component.core.corecomponent";
    /**
     * 是否可调试
     */
    private static boolean debuggable = false;
    /**
     * 编译环境
     */
    private static String buildType = "release";
    /**
     * 编译产品
     */
    private static String flavor = "";
    /**
     * 版本代码
     */
    private static int versionCode = 1;
    /**
     * 版本名
     */
    private static String versionName = "1.0";

}
