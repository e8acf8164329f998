package valrorel.eft.common.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the payment host's translations: the host program is not rebuilt. Reads
 * translations.properties from the classpath.
 */
public final class Text {

    private static final Properties TEXTS = new Properties();

    static {
        try (InputStream in = Text.class.getResourceAsStream("/translations.properties")) {
            if (in != null) {
                TEXTS.load(in);
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * The text for the key, or the key itself where there is none.
     */
    public static String translate(String key) {
        return TEXTS.getProperty(key, key);
    }

    private Text() {
    }
}
