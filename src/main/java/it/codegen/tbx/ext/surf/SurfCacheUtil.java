/*
 * Maps a product type code to the fixed list of attribute keys kept for that product. There is one
 * constant array per supported code, and any other code yields null. Callers receive the shared
 * static array itself, so a write into it changes the result for every later caller.
 */
package it.codegen.tbx.ext.surf;

public class SurfCacheUtil {

    private static final String FLIGHT = "FLT";
    private static final String ACCOMMODATION = "HTL";
    private static final String TRANSFERS = "TRS";
    private static final String CRUISE = "CRU";
    private static final String GENERIC = "GEN";
    /**
     * Attribute keys for HTL; like every list below, it starts with "t", and the order of the
     * other keys differs per product.
     */
    private static final String[] ATTRIBUTES_ACCOM= {
        "t",
        "h2h",
        "sc",
        "ifrd",
        "dur",
        "cty",
        "cnt",
        "inr",
        "rmct",
        "paxl"
    };
    private static final String[] ATTRIBUTES_CRUISE = {
        "t",
        "h2h",
        "sc",
        "shc",
        "itc",
        "ifrd",
        "dur",
        "des",
        "dpo",
        "apo"
    };
    private static final String[] ATTRIBUTES_FLIGHT = {
        "t",
        "dep",
        "des",
        "depc",
        "desc",
        "ifrd",
        "air",
        "cac",
        "boc",
        "lat",
        "edt",
        "lgc"
    };
    private static final String[] ATTRIBUTES_TRANSFER = {
        "t",
        "h2h",
        "sc",
        "ifrd",
        "trm",
        "pipt",
        "pipc",
        "dopt",
        "dopc",
        "depcn",
        "depc",
        "descn",
        "desc",
        "tn",
        "rmct",
        "paxl"
    };
    
    private static final String[] ATTRIBUTES_GENERIC = {
        "t",
        "sc",
        "cty",
        "ifrd",
        "elm",
        "gct",
        "coi"
    };

    /**
     * Matching is exact and case-sensitive, so "htl" returns null. A null productType throws
     * NullPointerException from the String switch rather than reaching default.
     */
    public static String[] getProductAttributes(String productType) {

        switch (productType) {

            case ACCOMMODATION:
                return ATTRIBUTES_ACCOM;

            case CRUISE:
                return ATTRIBUTES_CRUISE;

            case FLIGHT:
                return ATTRIBUTES_FLIGHT;

            case TRANSFERS:
                return ATTRIBUTES_TRANSFER;

            case GENERIC:
                return ATTRIBUTES_GENERIC;

            // Unsupported codes such as CAR get null, so callers must check before iterating.
            default:
                return null;
        }
    }


}
