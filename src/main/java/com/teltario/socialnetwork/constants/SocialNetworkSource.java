/*
 * Gives each network its own power-of-two bit, names each bit and tests masks. Because the bits
 * never overlap, callers join sources with | and test them with &; for example FACEBOOK | TWITTER
 * is 1 | 16 = 17. SOURCE_ARRAY fixes the order in which sources are walked. isSourceSupport
 * combines the other two checks, so a change to getSourceString also changes which sources count
 * as supported.
 */
package com.teltario.socialnetwork.constants;

/**
 * Source bits of the networks. A request may OR several bits into one mask; the service walks
 * SOURCE_ARRAY and handles every entry whose bit is set.
 */
public final class SocialNetworkSource {

    private static final int FACEBOOK = 1;
    private static final int FLICKR = 2;
    private static final int PLURK = 4;
    private static final int RENREN = 8;
    private static final int TWITTER = 16;
    private static final int SINA_WEIBO = 32;
    private static final int TENCENT_WEIBO = 64;
    private static final int GOOGLE_PLUS = 128;
    private static final int LINKEDIN = 256;

    /**
     * Every source, one bit each. Renren is listed although it has no engine, so that the
     * service reports it as unavailable instead of leaving it out.
     */
    public static final int[] SOURCE_ARRAY = {
            FACEBOOK, FLICKR, PLURK, RENREN, TWITTER, SINA_WEIBO, TENCENT_WEIBO, GOOGLE_PLUS,
            LINKEDIN
    };

    /**
     * Derived from the array, so a source added there is counted without further changes; it is 9
     * and includes Renren.
     */
    public static final int COUNT = SOURCE_ARRAY.length;

    private SocialNetworkSource() {
    }

    /**
     * Name of one source. The names are part of stored account names ("id#name"), so they must
     * not change. Returns null for a mask or an unknown value.
     */
    public static String getSourceString(int source) {
        switch (source) {
        case FACEBOOK:
            return "Facebook";
        case FLICKR:
            return "Flickr";
        case PLURK:
            return "Plurk";
        case RENREN:
            return "Renren";
        case TWITTER:
            return "Twitter";
        case SINA_WEIBO:
            return "SinaWeibo";
        case TENCENT_WEIBO:
            return "TencentWeibo";
        case GOOGLE_PLUS:
            return "GooglePlus";
        case LINKEDIN:
            return "Linkedin";
        default:
            return null;
        }
    }

    /**
     * True when exactly one bit of mask is set.
     */
    public static boolean checkInputMaskIsSingle(int mask) {
        // mask - 1 clears the lowest set bit and sets every bit below it, so the AND is zero only
        // when that was the only bit. Example: 32 & 31 is 0, true; 48 & 47 is 32, false. Zero is
        // ruled out first because 0 & -1 is also 0.
        return mask != 0 && (mask & (mask - 1)) == 0;
    }

    /**
     * True when source is a single source that has an engine (every one but Renren).
     */
    public static boolean isSourceSupport(int source) {
        // The single-bit test runs first, so a mask such as 3 fails before any name lookup; Renren
        // passes the first two tests and is excluded only by the last.
        return checkInputMaskIsSingle(source) && getSourceString(source) != null
                && source != RENREN;
    }
}
