package app.storage;

/**
 * Severity of a {@link GelfLogMessage}, with the syslog level number GELF uses.
 */
public enum LogLevel {
    LEVEL_CRITICAL(2),
    LEVEL_ERROR(3),
    LEVEL_WARNING(4);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public final int getLevel() {
        return level;
    }
}
