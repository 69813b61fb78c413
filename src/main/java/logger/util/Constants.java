package logger.util;

/**
 * Settings shared by the request code.
 */
public class Constants {

    /**
     * The back end's address, ending in "/" so pages are appended directly. It is a setting: the
     * system property "backend.url" (set by the start command or a test), otherwise this machine.
     */
    public static String BASE_URL = System.getProperty("backend.url", "http://127.0.0.1:8080/");
}
