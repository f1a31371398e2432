/*
 * Integer result codes named after their own values and listed out of numeric order; BundleKeys
 * declares the same names and values, so a class implementing both must qualify them, e.g.
 * ResultCodes.code1005.
 */
package cn.org.bjca.signet.component.core.interfaces;

public interface ResultCodes {

    int code1005 = 1005;

    int code1003 = 1003;

    int code1012 = 1012;

    int code1015 = 1015;

    int code1020 = 1020;

    int code1007 = 1007;

    int code1011 = 1011;

    int code1002 = 1002;

    int code1008 = 1008;

    int code1001 = 1001;

    int code1009 = 1009;

    int code1036 = 1036;

    int code1042 = 1042;

    int code1031 = 1031;

    int code1032 = 1032;

    int code1010 = 1010;

    int code1013 = 1013;

    int code1050 = 1050;

    int code1051 = 1051;

    int code1052 = 1052;

    int code1060 = 1060;

    int code1061 = 1061;

    int code1062 = 1062;

    int code1063 = 1063;

    int code1064 = 1064;

    int code1065 = 1065;

    int code1066 = 1066;

    int code1079 = 1079;

    int code1078 = 1078;

    int code1080 = 1080;

    /**
     * 2201 and 2202 sit apart from the 10xx range above.
     */
    int code2201 = 2201;

    int code2202 = 2202;
}
