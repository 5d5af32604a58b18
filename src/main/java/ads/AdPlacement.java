/*
 * Holds the StartApp app id that MainActivity passes to StartAppSDK.init when the ads setting is
 * "2".
 */
package ads;

/**
 * The StartApp app id. The value is a placeholder for the app's own.
 */
public class AdPlacement {
    public static final String appId = "YOUR_STARTAPP_APP_ID";
}
