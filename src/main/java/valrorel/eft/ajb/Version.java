package valrorel.eft.ajb;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import valrorel.eft.common.log.EPSLogger;

public final class Version {

    private static final EPSLogger log = EPSLogger.getEPSLogger(FIPayCore.class);

    public static final String BUILD_VERSION;

    // Initialise the BUILD_VERSION constant.

    static {
        // Obtain the version and, secondarily, the build number from the manifest 
        // file of the enclosing jar, logging any load errors that occur.
        String version = "undetermined";
        String build = "";

        // Reads the Build and Version attributes from the manifest of the jar holding this class.
        // An IOException is logged and leaves "undetermined".
        try {
            ProtectionDomain pd = Version.class.getProtectionDomain();
            CodeSource cs = pd.getCodeSource();
            URL u = cs.getLocation();
            InputStream is = u.openStream();
            JarInputStream jis = new JarInputStream(is);
            Manifest m = jis.getManifest();
            // Closing the JarInputStream also closes the stream opened from the location URL.
            jis.close();

            if (m != null) {
                // getValue returns null for a missing attribute, which then prints as "null" in
                // BUILD_VERSION.
                build = m.getMainAttributes().getValue("Build");
                version = m.getMainAttributes().getValue("Version");
            }

        } catch (IOException e) {
            log.error("Failed to get version.", e);

        } finally {
            // Assigned in finally so the blank final is set on every path that completes,
            // including after an IOException.
            BUILD_VERSION = version + ' ' + build;
        }

    }

    /**
     * Echoes the version identifier to the console.
     *
     * @param args ignored.
     */
    public static void main(String... args) {
        System.out.println(BUILD_VERSION);
    }

    /**
     * Prevent any instantiation of this class.
     */
    private Version() {
    }
}
