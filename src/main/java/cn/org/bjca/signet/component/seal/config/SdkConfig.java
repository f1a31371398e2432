package cn.org.bjca.signet.component.seal.config;

/**
 * Keeps build settings as private static fields: package name, build type, channel, version code,
 * version name and a debug flag.
 */
public final class SdkConfig {

    private static String packageName = "cn.org.bjca.signet.component.seal.component";
    private static String buildType = "release";
    private static String channel = "";
    private static int versionCode = 1;
    private static String versionName = "1.0";
    private static boolean debug = false;

}
