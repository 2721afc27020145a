package org.lannodex.limo.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A wrapper class that logs to the <code>org.lannodex.limo</code> logger.
 */
public class LogFile {
    // The following variables define the various levels of logging. They are potentially finer
    // grained than necessary but they can be trimmed as needed.

    // If an error occurs we log it as an error.
    public final static Level ERROR = Level.SEVERE;

    // For warnings.
    public final static Level WARNING = Level.WARNING;

    // For most messages that are interesting but no very important (ie debuggable stuff).
    public final static Level INFO = Level.INFO;

    // For high volume, heavyweight logging.
    public final static Level DEBUG = Level.FINE;

    /**
     * Logs a <code>Throwable</code> as an error.
     *
     * @param err a <code>Throwable</code> to log.
     */
    public static void log(Throwable err) {
        // err must not be null. The throwable is attached to the record even when its localized
        // message is null.
        Logger logger = Logger.getLogger("org.lannodex.limo");
        if (logger != null) {
            logger.log(ERROR, err.getLocalizedMessage(), err);
        }
    }

    /**
     * Logs a string as an info message.
     *
     * @param astr a string to log.
     */
    public static void log(String astr) {
        // Plain strings default to INFO.
        log(astr, INFO);
    }

    /**
     * Logs a string as a `level` message.
     *
     * @param astr a string to log.
     * @param level the kind of log message to record.
     */
    public static void log(String astr, Level level) {
        // All overloads use the same logger name, so configuring "org.lannodex.limo" controls
        // everything logged here.
        Logger.getLogger("org.lannodex.limo").log(level, astr);
    }
}
