package valrorel.eft.common.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the payment host's logger: the host program is not rebuilt. Hands on to
 * java.util.logging.
 */
public final class EPSLogger {

    private final Logger logger;

    private EPSLogger(Logger argLogger) {
        logger = argLogger;
    }

    public static EPSLogger getEPSLogger(Class<?> argClass) {
        return new EPSLogger(Logger.getLogger(argClass.getName()));
    }

    public void trace(Object msg) {
        logger.log(Level.FINEST, String.valueOf(msg));
    }

    public void debug(Object msg) {
        logger.log(Level.FINE, String.valueOf(msg));
    }

    public void info(Object msg) {
        logger.log(Level.INFO, String.valueOf(msg));
    }

    public void warn(Object msg) {
        logger.log(Level.WARNING, String.valueOf(msg));
    }

    public void warn(Object msg, Throwable t) {
        logger.log(Level.WARNING, String.valueOf(msg), t);
    }

    public void error(Object msg) {
        logger.log(Level.SEVERE, String.valueOf(msg));
    }

    public void error(Object msg, Throwable t) {
        logger.log(Level.SEVERE, String.valueOf(msg), t);
    }
}
