package valrorel.eft.interfaces;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the payment host's settings file: the host program is not rebuilt. Reads the
 * properties file from the working directory; no file or no value gives the default.
 */
public class EPSFileProperties implements EPSProperties {

    private final Properties properties = new Properties();

    public EPSFileProperties(String fileName) {
        try (InputStream in = new FileInputStream(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            // No file: every value is the default.
        }
    }

    @Override
    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}
