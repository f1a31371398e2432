/*
 * Declares twelve int constants with distinct, consecutive values. Interface fields are implicitly
 * public, static and final, so other code can use them as shared identifiers.
 */
package com.google.zxing.camera;

public interface BJCAScanInfo {
    
    /**
     * The values run from 0x7f070001 to 0x7f07000c in declaration order, so a new entry needs an
     * unused value to stay distinct.
     */
    static final int auto_focus = 0x7f070001;
    static final int decode = 0x7f070002;
    static final int decode_failed = 0x7f070003;
    static final int decode_succeeded = 0x7f070004;
    static final int encode_failed = 0x7f070005;
    static final int encode_succeeded = 0x7f070006;
    static final int launch_product_query = 0x7f070007;
    static final int quit = 0x7f070008;
    static final int restart_preview = 0x7f070009;
    static final int return_scan_result = 0x7f07000a;
    static final int search_book_contents_failed = 0x7f07000b;
    static final int search_book_contents_succeeded = 0x7f07000c;
}
