package stubs.server;

/**
 * A refused request: the server answers {"statuscode": code, "statusmsg": msg}; the app toasts msg
 * (and logs out on "10501").
 */
public class ApiError extends RuntimeException {
    /** invalid or expired access_token where a login is required */
    public static final String NOT_LOGGED_IN = "10501";
    /** a required field is empty */
    public static final String EMPTY = "10001";
    /** any other refusal (wrong password, unknown id, ...) */
    public static final String FAILED = "10002";

    public final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
