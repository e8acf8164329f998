/*
 * Starts the packaged jar in a separate JVM and checks what it prints. With -v it must print the
 * name, the version and a build stamp; any other argument, or none, prints the usage. The jar path
 * and the expected version come from the system properties jar and version, which the build
 * running this test must set.
 */
package valrorel.eft.ajb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Runs the packaged jar as a user would.
 */
class VersionIT {

    private static String run(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 3];
        // Uses the java binary of the running JVM, so the jar runs on the same runtime as the
        // tests.
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-jar";
        command[2] = System.getProperty("jar");
        System.arraycopy(args, 0, command, 3, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read to its end before waitFor, so a full pipe cannot stall the child; stderr
        // is merged into it.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Every run must exit with 0, including the runs that print the usage.
        assertEquals(0, process.waitFor());
        return out.trim();
    }

    @Test
    void versionPrintsTheNameVersionAndBuildFromTheManifest() throws Exception {
        String out = run("-v");
        // Dots in the version are escaped so they match only literal dots; the stamp must be eight
        // digits, a dash and four digits.
        assertTrue(out.matches("FIPayCore " + System.getProperty("version").replace(".", "\\.") + " \\d{8}-\\d{4}"), out);
    }

    @Test
    void otherOptionsPrintTheUsage() throws Exception {
        for (String[] args : new String[][] {{"-x"}, {"--version"}, {}}) {
            assertTrue(run(args).startsWith("Usage: FIPayCore"), String.join(" ", args));
        }
    }
}
