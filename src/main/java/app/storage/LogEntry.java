package app.storage;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.KeyValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One log message of the shop, kept in the table log_messages until LogService has uploaded it.
 * The fields that are not transient make up the JSON sent to the log endpoint.
 */
public class LogEntry {

    private transient Integer id;
    /**
     * Backend the entry belongs to; null means the backend active when the entry is stored.
     */
    private transient String backend_key;
    private transient int error_count;
    private transient long retry_date;

    private String message_code;
    private String message;
    private String date;
    private List<KeyValuePair> params;

    public final boolean hasId() {
        return id != null;
    }

    public final Integer getId() {
        return id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final String getBackendKey() {
        return backend_key != null ? backend_key : BackendManager.getActiveBackend().getId();
    }

    public final void setBackendKey(String backendKey) {
        this.backend_key = backendKey;
    }

    public final String getMessageCode() {
        return message_code;
    }

    public final void setMessageCode(String messageCode) {
        this.message_code = messageCode;
    }

    /**
     * Sets the kind of the entry, e.g. "ticket_signature_failure"; stored as the message code.
     */
    public final void setType(String type) {
        this.message_code = type;
    }

    /**
     * Sets the event the entry reports, e.g. "ticket_display_failure"; stored as the message code.
     */
    public final void setEvent(String event) {
        this.message_code = event;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * Adds the detailed text as parameter "full_message".
     */
    public final void setFullMessage(String fullMessage) {
        addParameter(new KeyValuePair("full_message", fullMessage));
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    /**
     * Sets the date of the entry to the given time (milliseconds since the epoch).
     */
    public final void setTimestamp(long millis) {
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public final void setCurrentTimestamp() {
        setTimestamp(System.currentTimeMillis());
    }

    /**
     * Completes the entry before it is stored: an entry without a date gets the current time.
     */
    public final void finish() {
        if (date == null) {
            setCurrentTimestamp();
        }
    }

    public final List<KeyValuePair> getParams() {
        return params;
    }

    public final void setParams(List<KeyValuePair> params) {
        this.params = params;
    }

    public final void addParameter(KeyValuePair parameter) {
        if (params == null) {
            params = new ArrayList<KeyValuePair>();
        }
        params.add(parameter);
    }

    public final int getErrorCount() {
        return error_count;
    }

    public final void setErrorCount(int errorCount) {
        this.error_count = errorCount;
    }

    /**
     * @return time (milliseconds since the epoch) after which a failed upload is retried
     */
    public final long getRetryDate() {
        return retry_date;
    }

    public final void setRetryDate(long retryDate) {
        this.retry_date = retryDate;
    }
}
