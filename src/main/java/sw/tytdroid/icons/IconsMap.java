/*
 * Maps short text keys to Android drawable resource ids, so other code can turn a key string into
 * an image to show. One static HashMap is filled once by the static initializer when the class is
 * first initialized, and callers read it through the public field with get. The keys come in seven
 * groups: gota percentages, bare compass points, d and n codes, luna numbers in steps of ten, and
 * two sets of compass point plus a digit from 0 to 8, one plain and one prefixed with WHITE_. A
 * key that is not listed makes get return null, so callers must handle that case before using the
 * result as an int resource id.
 */
package sw.tytdroid.icons;

import java.util.HashMap;

import sw.tytdroid.R;

/**
 * Every member is static, so an instance adds nothing beyond what IconsMap.icons already gives.
 */
public class IconsMap {

    /**
     * final fixes only the reference, and HashMap is mutable, so any caller can still put or
     * remove entries and change what later lookups return. Values are the int constants of the
     * generated R class, boxed as Integer; unboxing the null that get returns for an unknown key
     * throws NullPointerException.
     */
    public static final HashMap<String, Integer> icons = new HashMap<String, Integer>();

    static {
        // Each key is the drawable name without the underscore, e.g. gota50 resolves to
        // R.drawable.gota_50. Only 25, 50, 75 and 100 exist, so a key such as gota60 yields null
        // unless the caller first rounds to one of these four.
        icons.put("gota25", R.drawable.gota_25);
        icons.put("gota50", R.drawable.gota_50);
        icons.put("gota75", R.drawable.gota_75);
        icons.put("gota100", R.drawable.gota_100);

        // One- and two-letter compass keys map to the wind_direction drawable with the same
        // letters, e.g. NE gives wind_direction_ne. They cannot clash with later keys such as N0
        // or NE5, because those always end in a digit and HashMap compares whole strings.
        icons.put("N", R.drawable.wind_direction_n);
        icons.put("S", R.drawable.wind_direction_s);
        icons.put("E", R.drawable.wind_direction_e);
        icons.put("W", R.drawable.wind_direction_w);
        icons.put("NE", R.drawable.wind_direction_ne);
        icons.put("NW", R.drawable.wind_direction_nw);
        icons.put("SE", R.drawable.wind_direction_se);
        icons.put("SW", R.drawable.wind_direction_sw);

        // Each d key is the drawable name itself: d followed by three digits. Only the 29 listed
        // codes exist, so a code of the same shape that is absent here, such as d230, returns null
        // rather than a nearby image.
        icons.put("d000", R.drawable.d000);
        icons.put("d100", R.drawable.d100);
        icons.put("d200", R.drawable.d200);
        icons.put("d210", R.drawable.d210);
        icons.put("d211", R.drawable.d211);
        icons.put("d212", R.drawable.d212);
        icons.put("d220", R.drawable.d220);
        icons.put("d221", R.drawable.d221);
        icons.put("d222", R.drawable.d222);
        icons.put("d240", R.drawable.d240);
        icons.put("d300", R.drawable.d300);
        icons.put("d310", R.drawable.d310);
        icons.put("d311", R.drawable.d311);
        icons.put("d312", R.drawable.d312);
        icons.put("d320", R.drawable.d320);
        icons.put("d321", R.drawable.d321);
        icons.put("d322", R.drawable.d322);
        icons.put("d340", R.drawable.d340);
        icons.put("d400", R.drawable.d400);
        icons.put("d410", R.drawable.d410);
        icons.put("d411", R.drawable.d411);
        icons.put("d412", R.drawable.d412);
        icons.put("d420", R.drawable.d420);
        icons.put("d421", R.drawable.d421);
        icons.put("d422", R.drawable.d422);
        icons.put("d430", R.drawable.d430);
        icons.put("d431", R.drawable.d431);
        icons.put("d432", R.drawable.d432);
        icons.put("d440", R.drawable.d440);

        // The n block repeats exactly the 29 digit codes of the d block, so swapping the leading
        // letter of a listed d key always gives another listed key, e.g. d321 and n321.
        icons.put("n000", R.drawable.n000);
        icons.put("n100", R.drawable.n100);
        icons.put("n200", R.drawable.n200);
        icons.put("n210", R.drawable.n210);
        icons.put("n211", R.drawable.n211);
        icons.put("n212", R.drawable.n212);
        icons.put("n220", R.drawable.n220);
        icons.put("n221", R.drawable.n221);
        icons.put("n222", R.drawable.n222);
        icons.put("n240", R.drawable.n240);
        icons.put("n300", R.drawable.n300);
        icons.put("n310", R.drawable.n310);
        icons.put("n311", R.drawable.n311);
        icons.put("n312", R.drawable.n312);
        icons.put("n320", R.drawable.n320);
        icons.put("n321", R.drawable.n321);
        icons.put("n322", R.drawable.n322);
        icons.put("n340", R.drawable.n340);
        icons.put("n400", R.drawable.n400);
        icons.put("n410", R.drawable.n410);
        icons.put("n411", R.drawable.n411);
        icons.put("n412", R.drawable.n412);
        icons.put("n420", R.drawable.n420);
        icons.put("n421", R.drawable.n421);
        icons.put("n422", R.drawable.n422);
        icons.put("n430", R.drawable.n430);
        icons.put("n431", R.drawable.n431);
        icons.put("n432", R.drawable.n432);
        icons.put("n440", R.drawable.n440);

        // Luna keys are bare decimal strings from 0 to 360 in steps of ten, 37 in all, each
        // mapping to the luna drawable with the same number. Lookup is by exact string, so 40
        // works but 040, 40.0 or 45 return null; a value in between must be rounded to a multiple
        // of ten first.
        icons.put("0", R.drawable.luna_0);
        icons.put("10", R.drawable.luna_10);
        icons.put("20", R.drawable.luna_20);
        icons.put("30", R.drawable.luna_30);
        icons.put("40", R.drawable.luna_40);
        icons.put("50", R.drawable.luna_50);
        icons.put("60", R.drawable.luna_60);
        icons.put("70", R.drawable.luna_70);
        icons.put("80", R.drawable.luna_80);
        icons.put("90", R.drawable.luna_90);
        icons.put("100", R.drawable.luna_100);
        icons.put("110", R.drawable.luna_110);
        icons.put("120", R.drawable.luna_120);
        icons.put("130", R.drawable.luna_130);
        icons.put("140", R.drawable.luna_140);
        icons.put("150", R.drawable.luna_150);
        icons.put("160", R.drawable.luna_160);
        icons.put("170", R.drawable.luna_170);
        icons.put("180", R.drawable.luna_180);
        icons.put("190", R.drawable.luna_190);
        icons.put("200", R.drawable.luna_200);
        icons.put("210", R.drawable.luna_210);
        icons.put("220", R.drawable.luna_220);
        icons.put("230", R.drawable.luna_230);
        icons.put("240", R.drawable.luna_240);
        icons.put("250", R.drawable.luna_250);
        icons.put("260", R.drawable.luna_260);
        icons.put("270", R.drawable.luna_270);
        icons.put("280", R.drawable.luna_280);
        icons.put("290", R.drawable.luna_290);
        icons.put("300", R.drawable.luna_300);
        icons.put("310", R.drawable.luna_310);
        icons.put("320", R.drawable.luna_320);
        icons.put("330", R.drawable.luna_330);
        icons.put("340", R.drawable.luna_340);
        icons.put("350", R.drawable.luna_350);
        icons.put("360", R.drawable.luna_360);

        // From here on, each key is a compass point followed by one digit from 0 to 8, and the
        // drawable carries the opposite point: W maps to wind_e, so W3 yields wind_e3. Each of the
        // eight groups below has nine entries and keeps this reversal: S to n, SW to ne, SE to nw,
        // N to s, NW to se, NE to sw, E to w.
        icons.put("W0", R.drawable.wind_e0);
        icons.put("W1", R.drawable.wind_e1);
        icons.put("W2", R.drawable.wind_e2);
        icons.put("W3", R.drawable.wind_e3);
        icons.put("W4", R.drawable.wind_e4);
        icons.put("W5", R.drawable.wind_e5);
        icons.put("W6", R.drawable.wind_e6);
        icons.put("W7", R.drawable.wind_e7);
        icons.put("W8", R.drawable.wind_e8);
        // S keys resolve to wind_n drawables, e.g. S5 gives wind_n5, while the bare key S above
        // gives wind_direction_s.
        icons.put("S0", R.drawable.wind_n0);
        icons.put("S1", R.drawable.wind_n1);
        icons.put("S2", R.drawable.wind_n2);
        icons.put("S3", R.drawable.wind_n3);
        icons.put("S4", R.drawable.wind_n4);
        icons.put("S5", R.drawable.wind_n5);
        icons.put("S6", R.drawable.wind_n6);
        icons.put("S7", R.drawable.wind_n7);
        icons.put("S8", R.drawable.wind_n8);
        // Two-letter prefixes sit beside one-letter ones without conflict: SW3 and S3 are distinct
        // keys, resolving to wind_ne3 and wind_n3.
        icons.put("SW0", R.drawable.wind_ne0);
        icons.put("SW1", R.drawable.wind_ne1);
        icons.put("SW2", R.drawable.wind_ne2);
        icons.put("SW3", R.drawable.wind_ne3);
        icons.put("SW4", R.drawable.wind_ne4);
        icons.put("SW5", R.drawable.wind_ne5);
        icons.put("SW6", R.drawable.wind_ne6);
        icons.put("SW7", R.drawable.wind_ne7);
        icons.put("SW8", R.drawable.wind_ne8);
        // SE keys resolve to the wind_nw drawables, e.g. SE0 gives wind_nw0.
        icons.put("SE0", R.drawable.wind_nw0);
        icons.put("SE1", R.drawable.wind_nw1);
        icons.put("SE2", R.drawable.wind_nw2);
        icons.put("SE3", R.drawable.wind_nw3);
        icons.put("SE4", R.drawable.wind_nw4);
        icons.put("SE5", R.drawable.wind_nw5);
        icons.put("SE6", R.drawable.wind_nw6);
        icons.put("SE7", R.drawable.wind_nw7);
        icons.put("SE8", R.drawable.wind_nw8);
        // N keys resolve to the wind_s drawables, e.g. N0 gives wind_s0, while the bare key N
        // gives wind_direction_n.
        icons.put("N0", R.drawable.wind_s0);
        icons.put("N1", R.drawable.wind_s1);
        icons.put("N2", R.drawable.wind_s2);
        icons.put("N3", R.drawable.wind_s3);
        icons.put("N4", R.drawable.wind_s4);
        icons.put("N5", R.drawable.wind_s5);
        icons.put("N6", R.drawable.wind_s6);
        icons.put("N7", R.drawable.wind_s7);
        icons.put("N8", R.drawable.wind_s8);
        // NW keys resolve to the wind_se drawables, e.g. NW8 gives wind_se8.
        icons.put("NW0", R.drawable.wind_se0);
        icons.put("NW1", R.drawable.wind_se1);
        icons.put("NW2", R.drawable.wind_se2);
        icons.put("NW3", R.drawable.wind_se3);
        icons.put("NW4", R.drawable.wind_se4);
        icons.put("NW5", R.drawable.wind_se5);
        icons.put("NW6", R.drawable.wind_se6);
        icons.put("NW7", R.drawable.wind_se7);
        icons.put("NW8", R.drawable.wind_se8);
        // NE keys resolve to the wind_sw drawables, e.g. NE4 gives wind_sw4.
        icons.put("NE0", R.drawable.wind_sw0);
        icons.put("NE1", R.drawable.wind_sw1);
        icons.put("NE2", R.drawable.wind_sw2);
        icons.put("NE3", R.drawable.wind_sw3);
        icons.put("NE4", R.drawable.wind_sw4);
        icons.put("NE5", R.drawable.wind_sw5);
        icons.put("NE6", R.drawable.wind_sw6);
        icons.put("NE7", R.drawable.wind_sw7);
        icons.put("NE8", R.drawable.wind_sw8);
        // E keys resolve to the wind_w drawables; a digit outside 0 to 8, such as E9, has no entry
        // and returns null.
        icons.put("E0", R.drawable.wind_w0);
        icons.put("E1", R.drawable.wind_w1);
        icons.put("E2", R.drawable.wind_w2);
        icons.put("E3", R.drawable.wind_w3);
        icons.put("E4", R.drawable.wind_w4);
        icons.put("E5", R.drawable.wind_w5);
        icons.put("E6", R.drawable.wind_w6);
        icons.put("E7", R.drawable.wind_w7);
        icons.put("E8", R.drawable.wind_w8);

        // The WHITE_ block mirrors the 72 plain keys above with the same reversed-direction
        // pattern, pointing at white_wind drawables; WHITE_SW2 resolves to white_wind_ne2. Putting
        // WHITE_ in front of a key from the plain block always gives a key that is present here.
        icons.put("WHITE_W0", R.drawable.white_wind_e0);
        icons.put("WHITE_W1", R.drawable.white_wind_e1);
        icons.put("WHITE_W2", R.drawable.white_wind_e2);
        icons.put("WHITE_W3", R.drawable.white_wind_e3);
        icons.put("WHITE_W4", R.drawable.white_wind_e4);
        icons.put("WHITE_W5", R.drawable.white_wind_e5);
        icons.put("WHITE_W6", R.drawable.white_wind_e6);
        icons.put("WHITE_W7", R.drawable.white_wind_e7);
        icons.put("WHITE_W8", R.drawable.white_wind_e8);
        icons.put("WHITE_S0", R.drawable.white_wind_n0);
        icons.put("WHITE_S1", R.drawable.white_wind_n1);
        icons.put("WHITE_S2", R.drawable.white_wind_n2);
        icons.put("WHITE_S3", R.drawable.white_wind_n3);
        icons.put("WHITE_S4", R.drawable.white_wind_n4);
        icons.put("WHITE_S5", R.drawable.white_wind_n5);
        icons.put("WHITE_S6", R.drawable.white_wind_n6);
        icons.put("WHITE_S7", R.drawable.white_wind_n7);
        icons.put("WHITE_S8", R.drawable.white_wind_n8);
        icons.put("WHITE_SW0", R.drawable.white_wind_ne0);
        icons.put("WHITE_SW1", R.drawable.white_wind_ne1);
        icons.put("WHITE_SW2", R.drawable.white_wind_ne2);
        icons.put("WHITE_SW3", R.drawable.white_wind_ne3);
        icons.put("WHITE_SW4", R.drawable.white_wind_ne4);
        icons.put("WHITE_SW5", R.drawable.white_wind_ne5);
        icons.put("WHITE_SW6", R.drawable.white_wind_ne6);
        icons.put("WHITE_SW7", R.drawable.white_wind_ne7);
        icons.put("WHITE_SW8", R.drawable.white_wind_ne8);
        icons.put("WHITE_SE0", R.drawable.white_wind_nw0);
        icons.put("WHITE_SE1", R.drawable.white_wind_nw1);
        icons.put("WHITE_SE2", R.drawable.white_wind_nw2);
        icons.put("WHITE_SE3", R.drawable.white_wind_nw3);
        icons.put("WHITE_SE4", R.drawable.white_wind_nw4);
        icons.put("WHITE_SE5", R.drawable.white_wind_nw5);
        icons.put("WHITE_SE6", R.drawable.white_wind_nw6);
        icons.put("WHITE_SE7", R.drawable.white_wind_nw7);
        icons.put("WHITE_SE8", R.drawable.white_wind_nw8);
        icons.put("WHITE_N0", R.drawable.white_wind_s0);
        icons.put("WHITE_N1", R.drawable.white_wind_s1);
        icons.put("WHITE_N2", R.drawable.white_wind_s2);
        icons.put("WHITE_N3", R.drawable.white_wind_s3);
        icons.put("WHITE_N4", R.drawable.white_wind_s4);
        icons.put("WHITE_N5", R.drawable.white_wind_s5);
        icons.put("WHITE_N6", R.drawable.white_wind_s6);
        icons.put("WHITE_N7", R.drawable.white_wind_s7);
        icons.put("WHITE_N8", R.drawable.white_wind_s8);
        icons.put("WHITE_NW0", R.drawable.white_wind_se0);
        icons.put("WHITE_NW1", R.drawable.white_wind_se1);
        icons.put("WHITE_NW2", R.drawable.white_wind_se2);
        icons.put("WHITE_NW3", R.drawable.white_wind_se3);
        icons.put("WHITE_NW4", R.drawable.white_wind_se4);
        icons.put("WHITE_NW5", R.drawable.white_wind_se5);
        icons.put("WHITE_NW6", R.drawable.white_wind_se6);
        icons.put("WHITE_NW7", R.drawable.white_wind_se7);
        icons.put("WHITE_NW8", R.drawable.white_wind_se8);
        icons.put("WHITE_NE0", R.drawable.white_wind_sw0);
        icons.put("WHITE_NE1", R.drawable.white_wind_sw1);
        icons.put("WHITE_NE2", R.drawable.white_wind_sw2);
        icons.put("WHITE_NE3", R.drawable.white_wind_sw3);
        icons.put("WHITE_NE4", R.drawable.white_wind_sw4);
        icons.put("WHITE_NE5", R.drawable.white_wind_sw5);
        icons.put("WHITE_NE6", R.drawable.white_wind_sw6);
        icons.put("WHITE_NE7", R.drawable.white_wind_sw7);
        icons.put("WHITE_NE8", R.drawable.white_wind_sw8);
        // The static block ends after this group. From then on, the map changes only if a caller
        // writes to the public field.
        icons.put("WHITE_E0", R.drawable.white_wind_w0);
        icons.put("WHITE_E1", R.drawable.white_wind_w1);
        icons.put("WHITE_E2", R.drawable.white_wind_w2);
        icons.put("WHITE_E3", R.drawable.white_wind_w3);
        icons.put("WHITE_E4", R.drawable.white_wind_w4);
        icons.put("WHITE_E5", R.drawable.white_wind_w5);
        icons.put("WHITE_E6", R.drawable.white_wind_w6);
        icons.put("WHITE_E7", R.drawable.white_wind_w7);
        icons.put("WHITE_E8", R.drawable.white_wind_w7);

    }
}
