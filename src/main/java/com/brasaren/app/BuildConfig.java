package com.brasaren.app;

/**
 * Automatikusan generált konfigurációs osztály
 */
public final class BuildConfig {
    public static final String BASE_URL = System.getProperty("brasaren.baseUrl", "https://app-backend.example/");
    public static final String PROFILE_ENDPOINT = "api-proxy-simple.php?path=user/me";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String BUILD_TYPE = "debug";
    public static final String APPLICATION_ID = "com.brasaren.app";
    
    public static final String VERSION_NAME = "1.59.455";
    public static final int VERSION_CODE = 159455;
    public static final String API_CIKK_LOOKUP = "api-proxy-simple.php?path=cikk-lookup/%s";
    public static final String API_KELLEKANYAG_LELTAR = "api-proxy-simple.php?path=kellekanyagok/leltar";
    public static final String API_KELLEKANYAG_LIST = "api-proxy-simple.php?path=kellekanyagok";
    public static final String API_TELEPHELY_LIST = "api-proxy-simple.php?path=telephelyek";
    public static final String API_LELTAR_UPSERT = "api-proxy-simple.php?path=leltarak/%d/items";
    public static final String API_LELTAR_LIST = "api-proxy-simple.php?path=leltarak";
    public static final String API_LELTAR_ITEMS = "api-proxy-simple.php?path=leltarak/%d/items";
    public static final String API_LELTAR_CHECK = "api-proxy-simple.php?path=leltarak/%d/items/check";
    public static final String API_DEVICE_TOKEN_REGISTER = "api-proxy-simple.php?path=device-tokens/register";
    public static final String API_DEVICE_TOKEN_UNREGISTER = "api-proxy-simple.php?path=device-tokens/unregister";
    public static final String API_DEVICE_TOKEN_TOUCH = "api-proxy-simple.php?path=device-tokens/touch";
    public static final String API_TIMEPORTAL_BOOKINGS_TODAY = "api-proxy-simple.php?path=timeportal/bookings/today";
    public static final String API_TIMEPORTAL_BOOKING_STATUS = "api-proxy-simple.php?path=timeportal/bookings/%d/status";
    public static final String API_APP_LATEST = "api-proxy-simple.php?path=app/latest";
    public static final String API_APP_DOWNLOAD = "api-proxy-simple.php?path=android/apk";
    public static final String API_AUTH_LOGIN = "api-proxy-simple.php?path=auth/login";
    public static final String API_AUTH_LOGOUT = "api-proxy-simple.php?path=auth/logout";
    public static final String API_USER_PERMISSIONS = "api-proxy-simple.php?path=user/permissions";
    public static final String API_HEALTH = "api-proxy-simple.php?path=health";
    public static final String API_BOX_REASSIGN = "api-proxy-simple.php?path=dobozok/reassign";
    public static final String API_NOTIF_LIST = "api-proxy-simple.php?path=notifications";
    public static final String API_NOTIF_UNREAD_COUNT = "api-proxy-simple.php?path=notifications/unread-count";
    public static final String API_NOTIF_CLOSE = "api-proxy-simple.php?path=notifications/%d/close";
    public static final boolean FETCH_PROFILE_ENABLED = true;
}
