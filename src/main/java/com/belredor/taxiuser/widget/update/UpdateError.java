/*
 * Carries a numeric reason code together with a Chinese message built from it, so a caller can
 * branch on code and show getMessage().
 */
package com.belredor.taxiuser.widget.update;

/**
 * Why an update check or download stopped. Codes below 2000 are outcomes (no newer version,
 * ignored), the others are failures.
 */
public class UpdateError extends Throwable {
    public static final int UPDATE_IGNORED = 1001;
    public static final int UPDATE_NO_NEWER = 1002;
    public static final int CHECK_NETWORK = 2001;
    public static final int CHECK_HTTP_STATUS = 2002;
    public static final int CHECK_PARSE = 2003;
    public static final int DOWNLOAD_NETWORK = 3001;
    public static final int DOWNLOAD_HTTP_STATUS = 3002;

    public final int code;

    public UpdateError(int code) {
        this(code, null);
    }

    public UpdateError(int code, String message) {
        // The optional detail is appended in parentheses: CHECK_NETWORK with "timeout" gives the
        // network-failure text followed by "(timeout)".
        super(text(code) + (message == null ? "" : "(" + message + ")"));
        this.code = code;
    }

    private static String text(int code) {
        switch (code) {
            case UPDATE_IGNORED:
                return "该版本已经忽略";
            case UPDATE_NO_NEWER:
                return "已经是最新版了";
            case CHECK_NETWORK:
                return "查询更新失败：网络异常";
            case CHECK_HTTP_STATUS:
                return "查询更新失败：服务器错误";
            case CHECK_PARSE:
                return "查询更新失败：数据格式错误";
            case DOWNLOAD_NETWORK:
                return "下载失败：网络异常";
            // Any code without its own case, DOWNLOAD_HTTP_STATUS or an unknown value, gets the
            // download server-error text.
            default:
                return "下载失败：服务器错误";
        }
    }
}
