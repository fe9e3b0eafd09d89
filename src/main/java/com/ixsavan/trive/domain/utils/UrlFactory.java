package com.ixsavan.trive.domain.utils;

/**
 * Every address the app calls. Backend endpoints hang off the API base (system property
 * "trive.api.url"); the web pages and the Google Places calls hang off the web base (system
 * property "trive.web.url"). Both are read once, when this class loads.
 */
public final class UrlFactory {

    private static final String API = System.getProperty("trive.api.url", "http://127.0.0.1:8080/api");
    private static final String WEB = System.getProperty("trive.web.url", "http://127.0.0.1:8080");

    public static final String HOME = API + "/home";
    public static final String CATALOG = API + "/catalog";
    public static final String MODELS = API + "/models";
    public static final String VERSIONS = API + "/versions";
    public static final String FILTERS = API + "/filters";
    // Callers append a raw query string, so these two end in "?".
    public static final String FILTERS_COUNT = API + "/filters/count?";
    public static final String FILTERS_QUERY = API + "/filters/query?";
    // Callers append only the encoded search text.
    public static final String FILTERS_SEARCH = API + "/filters/search?q=";
    public static final String FAVORITES = API + "/favorites";
    public static final String FAVORITES_MODELS = API + "/favorites/models";
    public static final String FAVORITES_VERSIONS = API + "/favorites/versions";
    public static final String LOGIN = API + "/accounts/sign_in";
    public static final String SIGN_UP = API + "/accounts";
    public static final String OAUTH = API + "/accounts/oauth";
    public static final String FORGOT_PASS = API + "/accounts/password";
    public static final String LOG_OUT = API + "/accounts/sign_out";
    public static final String USER = API + "/account";
    public static final String ADDRESS = API + "/account/addresses";
    public static final String PROVIDERS = API + "/account/providers";
    public static final String NOTIFICATIONS = API + "/notifications";
    public static final String NOTIF_SETUP = API + "/account/device";
    public static final String PURCHASES = API + "/purchases";
    public static final String TESTDRIVE_SESSION = API + "/test_drive/sessions";
    // Callers append the version id and "/calendar" without a separator.
    public static final String TESTDRIVE_SLOTS = API + "/test_drive/stock_versions/";
    public static final String POSTAL_CODES = API + "/test_drive/postal_codes";
    public static final String LIVE_VIDEO_SCHEDULE = API + "/live_video/schedule";
    public static final String LIVE_VIDEO_NOTIFY = API + "/live_video/notify";
    public static final String LIVE_VIDEO_AVAILABLE = API + "/live_video/available";

    public static final String CATALOG_WEB_URL = WEB + "/catalog";
    public static final String ABOUT_WEB_URL = WEB + "/about";
    public static final String TERMS_WEB_URL = WEB + "/simple/terms-of-use";
    public static final String HELP_WEB_URL = WEB + "/help";
    public static final String JOBS_WEB_URL = WEB + "/jobs";
    public static final String PRIVACY_WEB_URL = WEB + "/simple/privacy-policy";
    // The PDF viewer page; callers append the PDF's address.
    public static final String PDF_VIEWER_URL = WEB + "/viewer?embedded=true&url=";

    // Picture of the magazine's sample entries.
    public static final String MAGAZINE_IMAGE_URL = WEB + "/img/home-1.png";
    // Page of the magazine's sample article.
    public static final String MAGAZINE_ARTICLE_URL = WEB + "/magazine/evolucionando-con-el-astra";

    // Base of the Google Places web service paths ("/maps/api/place/...").
    public static final String PLACES = WEB;

    private UrlFactory() {
    }
}
