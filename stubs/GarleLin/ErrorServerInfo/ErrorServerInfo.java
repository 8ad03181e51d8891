package GarleLin.ErrorServerInfo;

/**
 * Stand-in for the core's error text service, which replaces a local error text by the server's
 * version of it. With no server here, the local text is the one shown.
 */
public class ErrorServerInfo {
    private static final ErrorServerInfo instance = new ErrorServerInfo();

    public static ErrorServerInfo getInstance() {
        return instance;
    }

    public String GetMediumText(String localText) {
        return localText;
    }

    public String GetHeader(String localHeader) {
        return localHeader;
    }
}
