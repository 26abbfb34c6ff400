/*
 * Constants for the backend: the base URL (which the rally.api.url system property can override),
 * photo paths, RPC method names, endpoint paths that Retrofit resolves against API_URL, and the
 * key mixed into request tokens.
 */
package pl.ixtevel.ppruszkow.main.api;

public class ApiConfig {
    public static final String API_URL = System.getProperty("rally.api.url", "http://rally-api.example/api/");
    public static final String PHOTOS_URL = "http://rally-api.example/static/photos/";
    public static final String PHOTOS_THUMBS_URL = "http://rally-api.example/static/photos/thumbs/";
    public static final String JSONRPC = "2.0";

    public static final String API_KEY = "YOUR_API_KEY";

    public static final String API_METHOD_ROUTES_LIST = "routes_list";
    public static final String API_METHOD_PLACES_LIST = "places_list";

    public static final String API_ROUTES = "routes";
    public static final String API_PLACES = "places";
    public static final String API_DB_VERSION = "db_version";
    public static final String API_QUESTS = "quest/answer";
    public static final String API_REPORTS = "report/proximity";

    /**
     * Code placed on the ApiError built for transport failures in ApiAnswerAdapter.onFailure.
     */
    public static final int API_CODE_FAIL = 1313;
}
