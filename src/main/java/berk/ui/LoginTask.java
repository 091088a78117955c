package berk.ui;

/**
 * Gateway connection for network types 10, 11 and 14, addressed by the host and port of the
 * chosen server row (path is kept with them). It talks to the game server exactly as CommTask's
 * game connection does (same socket framing and reply routing, see CommTask).
 */
public class LoginTask extends CommTask {
    public static String host = null;
    public static String port = null;
    public static String path = null;

    public LoginTask(Serializer context, int type) {
        super(context, type);
    }

    public static void setHost(String value) {
        host = value;
    }

    public static void setPort(String value) {
        port = value;
    }

    public static void setPath(String value) {
        path = value;
    }
}
