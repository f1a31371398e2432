/*
 * Defines integer view ids for two keyboard layouts, plus the lookup maps that turn a pressed
 * button id into the character it enters. Ids starting 0x20 or 0x21 belong to the compact pad,
 * which has six entry boxes, ten digit keys and action keys. Ids starting 0x30 belong to the full
 * layout, which has a digit row and 26 lowercase letter keys. Both maps start empty, so initMap
 * has to run before either is read. It scrambles the digit keys with SecureRandom and fills in the
 * fixed full-layout mapping.
 */
package cn.org.bjca.signet.keyboard;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class KeyBoardConsts {

    /**
     * Maps a full-layout button id to a character. initMap fills it with ten digits and 26
     * lowercase letters and adds no uppercase entries.
     */
    public static final Map<Integer, Character> characterMap = new HashMap<>();// 用于找字符的map
    /**
     * Maps a digit-key id (kb_id_zeroth_btn to kb_id_ninth_btn) to the digit that key enters. The
     * pairing is random, and it is redrawn each time initMap runs because the same ten keys are
     * overwritten.
     */
    public static final Map<Integer, Character> numBoardMap = new HashMap<>();// 用于找数字的map

    // small widget
    public final static int kb_id_title = 0x20000000;

    public final static int kb_id_edt_input = 0x20000003;

    public final static int kb_id_btn_pwd = 0x20000004;

    /**
     * The six entry-box ids run consecutively from 0x21000000 to 0x21000005, first to sixth.
     */
    public final static int kb_id_edt_first = 0x21000000;
    public final static int kb_id_edt_second = 0x21000001;
    public final static int kb_id_edt_third = 0x21000002;
    public final static int kb_id_edt_forth = 0x21000003;
    public final static int kb_id_edt_fifth = 0x21000004;
    public final static int kb_id_edt_sixth = 0x21000005;

    /**
     * These ten ids must stay consecutive from kb_id_zeroth_btn. initMap derives each key as
     * kb_id_zeroth_btn + i instead of naming the constants, so a gap would map a digit to an id
     * not declared here.
     */
    public final static int kb_id_zeroth_btn = 0x20001000;
    public final static int kb_id_first_btn = 0x20001001;
    public final static int kb_id_second_btn = 0x20001002;
    public final static int kb_id_third_btn = 0x20001003;
    public final static int kb_id_forth_btn = 0x20001004;
    public final static int kb_id_fifth_btn = 0x20001005;
    public final static int kb_id_sixth_btn = 0x20001006;
    public final static int kb_id_seventh_btn = 0x20001007;
    public final static int kb_id_eighth_btn = 0x20001008;
    public final static int kb_id_ninth_btn = 0x20001009;

    /**
     * No two ids in this class collide, across both layouts, so each map key and widget id is
     * unambiguous.
     */
    public final static int kb_id_btn_back = 0x20002000;
    public final static int kb_id_btn_confirm = 0x20002001;
    public final static int kb_id_btn_del = 0x20002002;

    public final static int kb_id_btn_face = 0x20002003;
    public final static int kb_id_btn_voice = 0x20002004;
    public final static int kb_id_btn_finger = 0x20002005;
    public final static int kb_id_btn_write = 0x20002006;

    public final static int kb_id_area_del = 0x20030006;
    public final static int kb_id_area_back = 0x20030007;

    public final static int kb_id_area_face = 0x20030001;
    public final static int kb_id_area_voice = 0x20030002;
    public final static int kb_id_area_finger = 0x20030003;
    public final static int kb_id_area_write = 0x20030004;
    public final static int kb_id_area_number = 0x20030005;

    /**
     * A mutable shared flag that starts as false. Nothing in this class reads or changes it, and
     * initMap adds only lowercase letters whatever its value.
     */
    public static boolean isUpper = false;

    //big widget
    public final static int full_id_back = 0x30000000;
    public final static int full_id_title = 0x30000001;

    public final static int full_id_input = 0x30000002;
    public final static int full_id_btn_shift = 0x30000003;
    public final static int full_id_btn_del = 0x30000004;
    public final static int full_id_btn_confirm = 0x30000005;
    public final static int full_id_btn_forget = 0x30000006;

    /**
     * The digit-row ids follow key order 1..9 then 0, so full_id_btn_0 is 0x3001000a rather than
     * 0x30010000.
     */
    public final static int full_id_btn_1 = 0x30010001;
    public final static int full_id_btn_2 = 0x30010002;
    public final static int full_id_btn_3 = 0x30010003;
    public final static int full_id_btn_4 = 0x30010004;
    public final static int full_id_btn_5 = 0x30010005;
    public final static int full_id_btn_6 = 0x30010006;
    public final static int full_id_btn_7 = 0x30010007;
    public final static int full_id_btn_8 = 0x30010008;
    public final static int full_id_btn_9 = 0x30010009;
    public final static int full_id_btn_0 = 0x3001000a;

    /**
     * The letter ids run consecutively from 0x30020000 in row order q..p, a..l, z..m, giving 26
     * ids that end at 0x30020019.
     */
    public final static int full_id_btn_q = 0x30020000;
    public final static int full_id_btn_w = 0x30020001;
    public final static int full_id_btn_e = 0x30020002;
    public final static int full_id_btn_r = 0x30020003;
    public final static int full_id_btn_t = 0x30020004;
    public final static int full_id_btn_y = 0x30020005;
    public final static int full_id_btn_u = 0x30020006;
    public final static int full_id_btn_i = 0x30020007;
    public final static int full_id_btn_o = 0x30020008;
    public final static int full_id_btn_p = 0x30020009;

    public final static int full_id_btn_a = 0x3002000a;
    public final static int full_id_btn_s = 0x3002000b;
    public final static int full_id_btn_d = 0x3002000c;
    public final static int full_id_btn_f = 0x3002000d;
    public final static int full_id_btn_g = 0x3002000e;
    public final static int full_id_btn_h = 0x3002000f;
    public final static int full_id_btn_j = 0x30020010;
    public final static int full_id_btn_k = 0x30020011;
    public final static int full_id_btn_l = 0x30020012;

    public final static int full_id_btn_z = 0x30020013;
    public final static int full_id_btn_x = 0x30020014;
    public final static int full_id_btn_c = 0x30020015;
    public final static int full_id_btn_v = 0x30020016;
    public final static int full_id_btn_b = 0x30020017;
    public final static int full_id_btn_n = 0x30020018;
    public final static int full_id_btn_m = 0x30020019;

    /**
     * Can run more than once. characterMap receives the same pairs again, while numBoardMap gets a
     * fresh random digit order over the same ten keys.
     */
    public static void initMap() {// 初始化map
        //number
        SecureRandom r = new SecureRandom();
        char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};//用于乱序排布的字符
        char c;//用于交换，辅助乱序排布的字符
        int a;//用于随机产生的交换目标index

        // Fisher–Yates shuffle working from the end: position i swaps with a random index in 0..i,
        // so each of the 10! orders is equally likely. The loop stops at i = 1 because position 0
        // has nothing left to swap with.
        for (int i = chars.length - 1; i > 0; i--) {
            // nextInt(i + 1) can return i itself, which lets a digit stay in place. For example,
            // at i = 9 a value a = 3 swaps the two so that chars[9] = '3' and chars[3] = '9'.
            a = r.nextInt(i + 1);
            c = chars[i];
            chars[i] = chars[a];
            chars[a] = c;
        }

        // Key i of the pad gets the shuffled chars[i]. For i = 2 the key is 0x20001000 + 2 =
        // 0x20001002, which is kb_id_second_btn.
        for (int i = 0; i < chars.length; i++) {
            numBoardMap.put(i + KeyBoardConsts.kb_id_zeroth_btn, chars[i]);
        }

        //character
        characterMap.put(KeyBoardConsts.full_id_btn_1, '1');
        characterMap.put(KeyBoardConsts.full_id_btn_2, '2');
        characterMap.put(KeyBoardConsts.full_id_btn_3, '3');
        characterMap.put(KeyBoardConsts.full_id_btn_4, '4');
        characterMap.put(KeyBoardConsts.full_id_btn_5, '5');
        characterMap.put(KeyBoardConsts.full_id_btn_6, '6');
        characterMap.put(KeyBoardConsts.full_id_btn_7, '7');
        characterMap.put(KeyBoardConsts.full_id_btn_8, '8');
        characterMap.put(KeyBoardConsts.full_id_btn_9, '9');
        characterMap.put(KeyBoardConsts.full_id_btn_0, '0');
        characterMap.put(KeyBoardConsts.full_id_btn_q, 'q');
        characterMap.put(KeyBoardConsts.full_id_btn_w, 'w');
        characterMap.put(KeyBoardConsts.full_id_btn_e, 'e');
        characterMap.put(KeyBoardConsts.full_id_btn_r, 'r');
        characterMap.put(KeyBoardConsts.full_id_btn_t, 't');
        characterMap.put(KeyBoardConsts.full_id_btn_y, 'y');
        characterMap.put(KeyBoardConsts.full_id_btn_u, 'u');
        characterMap.put(KeyBoardConsts.full_id_btn_i, 'i');
        characterMap.put(KeyBoardConsts.full_id_btn_o, 'o');
        characterMap.put(KeyBoardConsts.full_id_btn_p, 'p');
        characterMap.put(KeyBoardConsts.full_id_btn_a, 'a');
        characterMap.put(KeyBoardConsts.full_id_btn_s, 's');
        characterMap.put(KeyBoardConsts.full_id_btn_d, 'd');
        characterMap.put(KeyBoardConsts.full_id_btn_f, 'f');
        characterMap.put(KeyBoardConsts.full_id_btn_g, 'g');
        characterMap.put(KeyBoardConsts.full_id_btn_h, 'h');
        characterMap.put(KeyBoardConsts.full_id_btn_j, 'j');
        characterMap.put(KeyBoardConsts.full_id_btn_k, 'k');
        characterMap.put(KeyBoardConsts.full_id_btn_l, 'l');
        characterMap.put(KeyBoardConsts.full_id_btn_z, 'z');
        characterMap.put(KeyBoardConsts.full_id_btn_x, 'x');
        characterMap.put(KeyBoardConsts.full_id_btn_c, 'c');
        characterMap.put(KeyBoardConsts.full_id_btn_v, 'v');
        characterMap.put(KeyBoardConsts.full_id_btn_b, 'b');
        characterMap.put(KeyBoardConsts.full_id_btn_n, 'n');
        characterMap.put(KeyBoardConsts.full_id_btn_m, 'm');
    }
}
