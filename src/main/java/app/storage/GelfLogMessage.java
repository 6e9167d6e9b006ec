package app.storage;

import android.content.Context;

import de.rendavia.mticket.model.KeyValuePair;

/**
 * A log entry in the GELF style: a short message with a level and the sending host (the app),
 * optionally with a full message. The GELF fields travel as parameters of the entry.
 */
public class GelfLogMessage extends LogEntry {

    public GelfLogMessage(LogLevel level, String shortMessage, Context context) {
        setType("gelf");
        setMessage(shortMessage);
        addParameter(new KeyValuePair("short_message", shortMessage));
        addParameter(new KeyValuePair("level", String.valueOf(level.getLevel())));
        addParameter(new KeyValuePair("host", context.getPackageName() + "/" + AppInfo.getVersionName(context)));
        setCurrentTimestamp();
    }
}
