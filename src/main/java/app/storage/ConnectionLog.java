package app.storage;

/**
 * Marks one service connection made through {@link ServiceBinder}; it carries no data of its own.
 */
final class ConnectionLog {
    ConnectionLog(byte marker) {
    }
}
