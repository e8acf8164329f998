package valrorel.eft.interfaces;

/**
 * Stand-in for the payment host's settings API: the host program is not rebuilt.
 */
public interface EPSProperties {

    String getProperty(String key, String defaultValue);

    int getInteger(String key, int defaultValue);
}
