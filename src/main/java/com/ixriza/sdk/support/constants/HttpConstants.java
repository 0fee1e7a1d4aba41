/*
 * Builds the report endpoint URLs once, during class initialization, by appending fixed paths to
 * the base report URL. Each constant therefore reflects the base that was chosen when this class
 * first loaded.
 */
package com.ixriza.sdk.support.constants;

/**
 * Data-report endpoints, under the report base that social.constants.HttpConstants picks from
 * ConfigConstants.MODE (or the ixriza.server setting).
 */
public class HttpConstants {

    /**
     * Read in the static initializer, which forces the social HttpConstants class to initialize
     * first. The base must end with '/', because each path is appended directly.
     */
    private static final String REP = com.ixriza.sdk.social.constants.HttpConstants.BASE_REPORT_URL;

    public static final String ACTIVE_URL = REP + "collect/active";
    public static final String LOGIN_URL = REP + "collect/login";
    public static final String ONLINE_URL = REP + "collect/online";
    public static final String GUIDE_URL = REP + "collect/guide";
    public static final String EVENT_URL = REP + "collect/event";
    public static final String ERROR_URL = REP + "collect/error";
    public static final String SNAPSHOT_URL = REP + "collect/snapshot";
    public static final String REGISTER_PUSH_URL = REP + "push/register";
    public static final String MESSAGE_OPEN = REP + "push/open";
}
