package cn.org.bjca.livecheckplugin;

import cn.org.bjca.livecheckplugin.listener.LiveResultCallback;
import cn.org.bjca.livecheckplugin.listener.LiveResultHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings and results of a live check round, shared by LiveCheckApi and LiveActivity.
 */
public final class LivenessConfig {

    /** License of the face liveness SDK, handed over by the host app. */
    public static String licenseKey;

    /** Candidate actions: 1000 head left, 1001 head right, 1004 blink, 1005 open mouth. */
    public static List<Integer> steps = new ArrayList<Integer>(Arrays.asList(1000, 1001, 1004, 1005));

    /** Number of actions asked for in one round. */
    public static int stepCount = 1;

    /** Seconds allowed for each action. */
    public static int countdownSeconds = 8;

    /** When set, the best face is verified and handed to resultHolder after the last action. */
    public static boolean verifyEnabled;

    public static LiveResultHolder resultHolder;

    /** Receives a cancel as {data, errcode, errmsg}. */
    public static LiveResultCallback callback;

    public static byte[] clipedBestFace;
    public static byte[] oriBestFace;
    public static byte[] nextFace;
    public static String bestInfo;
    public static String nextInfo;
}
