package de.rendavia.mticket;

import android.content.Context;
import android.content.SharedPreferences;

import de.rendavia.mticket.resourceloader.LibraryManager;

import app.storage.LogUtils;
import app.storage.InAppMessage;
import app.storage.MessageHistory;
import app.storage.MessageTable;
import app.storage.SyncManager;
import app.storage.TicketDatabase;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the current session id in shared preferences and filters stored campaign messages against
 * their display history.
 */
public class SessionManager {

    private static String tag = SessionManager.class.getSimpleName();
    private static SessionManager instance;

    private SessionManager() {
    }

    /**
     * Created lazily. All the methods shown are static, so the instance holds no state.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * The session id is the current time in milliseconds as text. Calling this starts a new
     * session, so the per-session filter no longer hides messages shown under the old id.
     */
    public static void resetSession(Context context) {
        String tStamp = String.valueOf(System.currentTimeMillis());
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("SESSION_ID", tStamp).apply();
    }

    /**
     * Returns null unless LibraryManager reports a failed sync, so callers must handle null.
     * Messages without history are always kept.
     */
    public static List<InAppMessage> filterCampaigns(Context context, String type) {
        List<InAppMessage> concernedCampaigns = null;
        if (LibraryManager.isSyncFailed()) {
            MessageTable messageTable = new MessageTable(context, TicketDatabase.getInstance(context));
            concernedCampaigns = messageTable.queryByType(type);
            String sessionId = getSessionId(context);
            // Uses server time but the default calendar and time zone, so day, week and month
            // starts follow the device's zone.
            Date now = new Date(SyncManager.getServerTimeMillis(context));
            Calendar myCalendar = GregorianCalendar.getInstance();
            // Set the calendar to the start of day:
            myCalendar.setTime(now);
            myCalendar.set(Calendar.SECOND, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            Date startOfDay = new Date(myCalendar.getTimeInMillis());
            // Move a copy of the calendar to the first day of the current week
            Calendar weekCalendar = (Calendar) myCalendar.clone();
            weekCalendar.set(Calendar.DAY_OF_WEEK, weekCalendar.getFirstDayOfWeek());
            Date startOfWeek = new Date(weekCalendar.getTimeInMillis());
            // Set the calendar to the start of month
            myCalendar.set(Calendar.DAY_OF_MONTH, 1);
            Date startOfMonth = new Date(myCalendar.getTimeInMillis());

            for (Iterator<InAppMessage> iterator = concernedCampaigns.iterator(); iterator.hasNext(); ) {
                InAppMessage message = iterator.next();
                MessageHistory history = message.getHistory();
                if (history != null) {
                    Date shownDate = history.getLastShownDate();
                    // A history whose session id is null never matches here. If the stored id was
                    // never set, the current id is "".
                    if (sessionId.equals(history.getLastShownSessionId())) {
                        // If message has been displayed under the current session, not show it again
                        iterator.remove();
                        continue;
                    }
                    if (history.isNeverShowAgain()) {
                        // User refuses to see it again so don't show the message again
                        iterator.remove();
                        continue;
                    }
                    // A message with the "once" interval is dropped after it has been shown in any
                    // session, not just the current one.
                    if (history.getLastShownSessionId() != null && !history.getLastShownSessionId().equals("") && message.getInterval().equals("once")) {
                        // Message should only be shown once and has already been shown
                        iterator.remove();
                        continue;
                    }
                    // If the message has been shown before, check the interval restrictions
                    if (shownDate != null) {
                        // The comparison is inclusive, so a message shown exactly at the boundary
                        // counts as already shown in that period.
                        if (isOnOrAfter(shownDate, startOfDay) && message.getInterval().equals("daily")) {
                            // If already shown today and the user wants a daily message
                            iterator.remove();
                            continue;
                        }
                        if (isOnOrAfter(shownDate, startOfWeek) && message.getInterval().equals("weekly")) {
                            // If already shown this week and the user wants to see it once per week
                            iterator.remove();
                            continue;
                        }
                        if (isOnOrAfter(shownDate, startOfMonth) && message.getInterval().equals("monthly")) {
                            // If already shown this month and the user wants to see it once per month
                            iterator.remove();
                        }
                    }
                }
            }
            LogUtils.logErrorMessage(tag, "Size after filter: " + concernedCampaigns.size());
        }
        return concernedCampaigns;
    }

    private static boolean isOnOrAfter(Date date, Date other) {
        return date.getTime() >= other.getTime();
    }

    public static String getSessionId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        return sharedPreferences.getString("SESSION_ID", "");
    }
}
