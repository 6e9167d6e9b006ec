/*
 * Builds and holds the settings of a date picker and works out which span of time may be chosen. A
 * slider comes from create, which uses the device clock and a MonthSlider, or from fromJson, which
 * reads the interval kind, default hour, weekday blacklist, min/max dates, past/future day counts
 * and semester-ticket flags, and uses server time. getStartCalendar and getEndCalendar compute the
 * range lazily from currentMillis and these limits, and cache it until a limit setter clears the
 * cache. refresh rebuilds the blocked periods (for semester tickets this needs a SemesterProvider
 * set first) and then prepares the interval part, or clears its time when blocked periods cover
 * the whole range. The interval part does all aligning, formatting and drawing; DateSliderDialog
 * and the listener reach the slider through its package-private fields and notifyDateChanged.
 */
package de.rendavia.mticket.view.dateslider;

import android.app.Dialog;
import android.content.Context;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.rendavia.mticket.model.CalendarPeriod;

import app.storage.AbsoluteRangeFilter;
import app.storage.BlacklistFilter;
import app.storage.DateListSelector;
import app.storage.DaySliderPart;
import app.storage.DateSliderPart;
import app.storage.FilterByEndComparator;
import app.storage.FilterByIdComparator;
import app.storage.FilterChain;
import app.storage.GsonProvider;
import app.storage.ImmediateSliderPart;
import app.storage.MinuteSlider;
import app.storage.MonthDaySliderPart;
import app.storage.MonthSlider;
import app.storage.QuarterHourSlider;
import app.storage.RelativeDaysFilter;
import app.storage.Semester;
import app.storage.SemesterComparator;
import app.storage.SyncManager;
import app.storage.WeekdayPeriodFilter;
import app.storage.WorkWeekSlider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DateSlider {

    private static final SimpleDateFormat SDF = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.ENGLISH);
    private static final String LOG_TAG = DateSlider.class.getSimpleName();
    /**
     * Interval part chosen by create or createIntervalImpl; DateSliderDialog reads it directly, so
     * it is package-private.
     */
    DateSliderPart intervalStrategy;
    /**
     * Set only by DateSliderDialog.onStart to a copy of the interval part's calendar, and null
     * before that; syncCurrentTime hands it back to the part.
     */
    Calendar currentTime;
    private String intervalName;
    private DateChangeListener listener;
    private TitleProvider titleProvider;
    /**
     * Both limits are null when unset, which means no bound; a date string that fails to parse
     * also leaves null here.
     */
    private Date minDate = null;
    private Date maxDate = null;
    /**
     * Lazily computed range bounds; null means recompute on the next getStartCalendar or
     * getEndCalendar call.
     */
    private Calendar cachedStart = null;
    private Calendar cachedEnd = null;
    /**
     * Holds weekday numbers Sunday = 0 to Saturday = 6, that is Calendar.DAY_OF_WEEK minus one.
     */
    private List<Integer> weekdayBlacklist = new ArrayList<>(7);
    /**
     * Blocked periods; refresh clears and refills this same list for semester tickets, and
     * getPeriods hands out the live list.
     */
    private List<CalendarPeriod> periods = new ArrayList<>();
    private int daysInPast = 0;
    private int daysInFuture = 0;
    /**
     * Reference "now" fixed at construction; every range computation starts from it, so a
     * long-lived slider does not move with the clock.
     */
    private long currentMillis;
    private SemesterProvider semesterProvider = null;
    private FilterChain constraints = new FilterChain();
    private AbsoluteRangeFilter dateRange = new AbsoluteRangeFilter();
    private RelativeDaysFilter dayRange = new RelativeDaysFilter();
    private WeekdayPeriodFilter semesterRange = new WeekdayPeriodFilter();
    private BlacklistFilter periodRule = new BlacklistFilter();
    private boolean semesterTicket = false;
    private boolean semesterInBreak;
    private boolean semesterInSemester;
    private int semesterType = 0;
    private List<Semester> semesterPeriods = Collections.emptyList();
    /**
     * Static, so shared by all sliders: the most recent fromJson call decides it for every
     * instance.
     */
    private static boolean semesterMode;

    /**
     * The four filters go into the chain in this order: absolute dates, relative days, weekday
     * periods, blacklist.
     */
    private DateSlider(long currentMillis) {
        constraints.addFilter(dateRange);
        constraints.addFilter(dayRange);
        constraints.addFilter(semesterRange);
        constraints.addFilter(periodRule);
        this.currentMillis = currentMillis;
    }

    /**
     * Rebuilds the blocked periods, hands currentMillis to the day filter and the interval part,
     * then checks whether any time is left to choose between the range bounds.
     */
    public void refresh() {
        if (semesterTicket) {
            // reload the semester periods and recalculate the blocked intervals
            loadSemesterPeriods(semesterType);
            // This is the periods list itself, so every blocked range added below lands in
            // periods; those of the previous refresh are cleared first.
            periods.clear();
            List<CalendarPeriod> intervals = periods;
            // Equal flags (both true or both false) add no semester-based blocks, so periods stays
            // empty for a semester ticket.
            if (semesterInSemester != semesterInBreak) {
                if (semesterInSemester) {
                    // block every range outside of the semesters
                    List<Semester> semesters = semesterPeriods;
                    // Walks the range day by day, alternating between skipping semester days and
                    // collecting a gap. Example: range 1 Jan to 31 Dec and one semester 1 Apr to
                    // 31 Jul: the first gap runs from 1 Jan to the first day in the semester, the
                    // next scan skips to the first day the semester no longer contains, and that
                    // last gap is clamped to 31 Dec.
                    Calendar startCal = getStartCalendar();
                    Calendar endCal = getEndCalendar();
                    // oldCal is where the next scan starts; startCal is re-cloned from it each
                    // pass, so moving startCal never shifts a period already added.
                    Calendar oldCal = (Calendar) startCal.clone();
                    while (true) {
                        startCal = (Calendar) oldCal.clone();
                        while (containsDate(semesters, startCal) && startCal.before(endCal)) {
                            startCal.add(Calendar.DATE, 1);
                        }
                        Calendar start = (Calendar) startCal.clone();
                        // Only a start that was moved past a semester is aligned; the range start
                        // itself is already aligned by getStartCalendar.
                        if (start.after(oldCal))
                            intervalStrategy.alignStartDate(start);
                        // Nothing past the last semester is left inside the range, so no further
                        // gap exists.
                        if (start.after(endCal))
                            break;
                        while (!containsDate(semesters, startCal) && startCal.before(endCal)) {
                            startCal.add(Calendar.DATE, 1);
                        }
                        Calendar end = (Calendar) startCal.clone();
                        // Gap ends inside the range are aligned to the unit's end; the next check
                        // clamps anything past the range end back onto it.
                        if (end.before(endCal))
                            intervalStrategy.alignEndDate(end);
                        if (end.after(endCal))
                            end.setTime(endCal.getTime());
                        intervals.add(new CalendarPeriod(start, end));
                        oldCal = startCal;
                        // Stops once the scan has reached the range end; otherwise the next pass
                        // starts where this gap ended.
                        if (oldCal.before(endCal))
                            continue;
                        break;
                    }
                }
                if (semesterInBreak) {
                    // block the semesters themselves
                    for (Semester semester : semesterPeriods) intervals.add(semester.getPeriod());
                }
            }
        }
        // apply date filter
        dayRange.setNow(currentMillis);
        // apply intervals
        intervalStrategy.setTimeMillis(currentMillis);

        // handle blackout intervals, which overlap the range completely
        long millisStart = getStartCalendar().getTimeInMillis();
        // These trimmed bounds only decide whether a complete blackout exists; cachedStart and
        // cachedEnd are not changed.
        long millisEnd = getEndCalendar().getTimeInMillis();
        boolean completeBlackout = false;
        // Works on a copy so that sorting leaves the order of periods unchanged.
        List<CalendarPeriod> intervals = new ArrayList<>(periods);
        // 1. check from early overlap as far as possible
        Collections.sort(intervals, new FilterByIdComparator());
        // Each period that contains the current start pushes it to that period's end, so with
        // periods 1–10 and 10–31 of a month both are stepped through in one pass if the list order
        // puts them that way.
        for (CalendarPeriod interval : intervals) {
            if (interval.containsMillis(millisStart)) {
                millisStart = interval.getPeriodEnd().getTimeInMillis();
                if (millisEnd <= millisStart) {
                    completeBlackout = true;
                    break;
                }
            }
        }

        // 2. check from late overlap
        Collections.sort(intervals, new FilterByEndComparator());
        // Same from the other side: a period containing the end pulls it back to the period's
        // start, and a bound crossing the other marks the whole range as blocked.
        for (CalendarPeriod interval : intervals) {
            if (interval.containsMillis(millisEnd)) {
                millisEnd = interval.getPeriodBegin().getTimeInMillis();
                if (millisEnd <= millisStart) {
                    completeBlackout = true;
                    break;
                }
            }
        }
        if (completeBlackout) {
            // With no selectable time left, the interval part gets no time instead of being
            // prepared.
            intervalStrategy.setTime(null);
        } else {
            intervalStrategy.prepare();
        }

    }

    /**
     * Needed before refresh or changeSemester on a semester ticket, since loadSemesterPeriods
     * throws IllegalStateException without it.
     */
    public void setSemesterProvider(SemesterProvider provider) {
        semesterProvider = provider;
    }

    /**
     * Default slider: device clock, month-based interval part, no limits, no blacklist and no
     * semester ticket.
     */
    @NonNull
    public static DateSlider create() {
        long time = System.currentTimeMillis();
        DateSlider slider = new DateSlider(time);
        slider.intervalStrategy = new MonthSlider(slider);
        return slider;
    }


    /**
     * Builds a slider from its JSON settings; a null object leaves every setting at its default
     * and no interval part is set. When present, the object must have an "interval" string,
     * because its value is read without a check.
     */
    public static DateSlider fromJson(JsonObject complete, Context context,
                                      boolean isSemesterModeSupportedByContext) {
        // Written before anything else, even for a null object, and seen by every slider through
        // isSemesterAvailable.
        semesterMode = isSemesterModeSupportedByContext;
        long time = SyncManager.getServerTimeMillis(context);
        DateSlider slider = new DateSlider(time);
        if (complete != null) {
            final String interval = complete.get("interval").getAsString();
            slider.intervalName = interval;
            slider.intervalStrategy = createIntervalImpl(interval, slider);
            // A default_time that is not a JSON number, such as the string "8", sets hour 0.
            if (!GsonProvider.isJsonNull(complete.get("default_time"))) {
                JsonElement defaultTimeElement = complete.get("default_time");
                int defaultTime = 0;
                if (defaultTimeElement.isJsonPrimitive() && defaultTimeElement.getAsJsonPrimitive()
                    .isNumber()) {
                    defaultTime = complete.get("default_time").getAsInt();
                }
                slider.intervalStrategy.setHour(defaultTime);
            }
            if (!GsonProvider.isJsonNull(complete.get("weekday_blacklist"))) {
                final JsonArray array = complete.get("weekday_blacklist").getAsJsonArray();
                final ArrayList<Integer> blacklist = new ArrayList<Integer>();
                // Each entry is read as an int, so the array must hold only numbers.
                for (JsonElement el : array) blacklist.add(el.getAsInt());
                slider.weekdayBlacklist = blacklist;
            }
            if (!GsonProvider.isJsonNull(complete.get("date_min"))) {
                // Parsed in the device's default time zone by a fresh SimpleDateFormat, and fed to
                // the absolute range filter as epoch millis.
                slider.minDate = parseDate("yyyy-MM-dd HH:mm:ss",
                    complete.get("date_min").getAsString());
                slider.dateRange.setStart(slider.minDate.getTime());
            }
            if (!GsonProvider.isJsonNull(complete.get("date_max"))) {
                slider.maxDate = parseDate("yyyy-MM-dd HH:mm:ss",
                    complete.get("date_max").getAsString());
                slider.dateRange.setEnd(slider.maxDate.getTime());
            }
            if (!GsonProvider.isJsonNull(complete.get("calendrical_period_due_date"))) {
                Integer.valueOf(complete.get("calendrical_period_due_date").getAsInt());
            }
            if (!GsonProvider.isJsonNull(complete.get("days_in_past"))) {
                slider.daysInPast = complete.get("days_in_past").getAsInt();
                slider.dayRange.setDaysInPast(slider.daysInPast);
                // Clearing the cache makes the next getStartCalendar use the new day count; the
                // same goes for cachedEnd below.
                slider.cachedStart = null;
            }
            if (!GsonProvider.isJsonNull(complete.get("days_in_future"))) {
                slider.daysInFuture = complete.get("days_in_future").getAsInt();
                slider.dayRange.setDaysInFuture(slider.daysInFuture);
                slider.cachedEnd = null;
            }

            // A missing flag means no semester ticket; the sub-flags and semester_type are read
            // only when it is true and otherwise stay false and 0.
            if (complete.has("semesterticket")) {
                slider.semesterTicket = complete.get("semesterticket").getAsBoolean();
            } else {
                slider.semesterTicket = false;
            }
            if(slider.semesterTicket){
                if (complete.has("semesterticket_in_semester")) {
                    slider.semesterInSemester = complete.get("semesterticket_in_semester")
                        .getAsBoolean();
                } else {
                    slider.semesterInSemester = false;

                }

                if (complete.has("semesterticket_in_break")) {
                    slider.semesterInBreak = complete.get("semesterticket_in_break").getAsBoolean();
                } else {
                    slider.semesterInBreak = false;
                }

                if (complete.has("semester_type")) {
                    slider.semesterType = complete.get("semester_type").getAsInt();
                }
            }
        }
        return slider;
    }

    /**
     * Maps the JSON interval name to an interval part; any unknown name, and null, falls back to
     * the day part, so a part is always returned.
     */
    @NonNull
    private static DateSliderPart createIntervalImpl(String interval, DateSlider slider) {
        DateSliderPart intervalImpl = null;
        if ("Sofort".equals(interval)) {
            intervalImpl = new ImmediateSliderPart(slider);
        } else if ("Zeitpunkt".equals(interval)) {
            intervalImpl = new MinuteSlider(slider);
        } else if ("Zeitpunkt Viertel".equals(interval)) {
            intervalImpl = new QuarterHourSlider(slider);
        } else if ("Tag".equals(interval)) {
            intervalImpl = new DaySliderPart(slider);
        } else if ("Woche".equals(interval)) {
            intervalImpl = new WorkWeekSlider(slider);
        } else if ("Monat".equals(interval)) {
            intervalImpl = new MonthDaySliderPart(slider);
        } else if ("semester".equals(interval)) {
            intervalImpl = new DateListSelector(slider);
        } else {
            // unknown interval, fall back to day
            intervalImpl = new DaySliderPart(slider);
        }
        return intervalImpl;
    }


    public void setSelectedTime(Calendar cal) {
        intervalStrategy.setTime(cal);
    }


    /**
     * Returns null when the interval part has no valid selection; otherwise a new Calendar at the
     * same instant, aligned down to the unit's start, so changing it does not touch the part's own
     * calendar.
     */
    public Calendar getSelectedCalendar() {
        Calendar refDate = null;
        if (intervalStrategy.isValid()) {
            refDate = Calendar.getInstance();
            long millis = intervalStrategy.getCalendar().getTimeInMillis();
            refDate.setTimeInMillis(millis);
            intervalStrategy.alignDateDown(refDate);
        }
        return refDate;
    }


    /**
     * @param min limit lower date
     */
    public void setMinDate(Date min) {
        // Only the cached start is cleared; the absolute range filter keeps whatever fromJson gave
        // it.
        minDate = min;

        // in case we change min, invalidate the cache and lazily
        // recalculate start date
        cachedStart = null;
    }

    public Date getMinDate() {
        return minDate;
    }


    /**
     * @param max limit upper date
     */
    public void setMaxDate(Date max) {
        maxDate = max;

        // in case we change max, invalidate the cache and lazily
        // recalculate end date
        cachedEnd = null;
    }

    public Date getMaxDate() {
        return maxDate;
    }


    /**
     * Lower range bound, computed once and cached; callers receive the cached instance itself, so
     * changing it changes the bound. Days are split into 31-day months: daysInPast 45 goes back 1
     * month and 14 days.
     */
    public Calendar getStartCalendar() {
        if (cachedStart == null) {
            int daysPast = daysInPast;
            Date minDate = this.minDate;
            // re-calculate from current time and date limits:
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(currentMillis);
            int moreMonth = daysPast / 31;
            int moreDays = daysPast % 31;
            currentTime.add(Calendar.MONTH, -moreMonth);
            currentTime.add(Calendar.DATE, -moreDays);

            // align to start:
            if (daysPast == 0) {
                intervalStrategy.alignDateDown(currentTime);
            } else {
                intervalStrategy.alignStartDate(currentTime);
            }

            // the behaviour is asymmetrical regarding the
            // days in future

            // align start date against minimum date
            if (minDate != null) {
                long currentStart = currentTime.getTimeInMillis();
                long minStart = minDate.getTime();
                // The later of the computed start and minDate wins.
                currentTime.setTimeInMillis(Math.max(currentStart, minStart));
            }
            // Steps forward over blacklisted weekdays, so a start on a blocked Saturday moves to
            // the next allowed day.
            adjustForBlacklist(currentTime, 1);
            cachedStart = currentTime;
        }
        return cachedStart;
    }

    /**
     * Upper range bound, the mirror of getStartCalendar: daysInFuture 45 adds 1 month and 14 days,
     * the result is always aligned to the unit's end, the earlier of it and maxDate wins, and
     * blacklisted weekdays are skipped backwards.
     */
    public Calendar getEndCalendar() {
        if (cachedEnd == null) {
            int daysFuture = this.daysInFuture;
            Date maxDate = this.maxDate;
            // re-calculate from current time and date limits:
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(currentMillis);
            int moreMonth = daysFuture / 31;
            int moreDays = daysFuture % 31;
            currentTime.add(Calendar.MONTH, moreMonth);
            currentTime.add(Calendar.DATE, moreDays);

            // align to end:
            intervalStrategy.alignEndDate(currentTime);

            // align end date against maximum date
            if (maxDate != null) {
                long currentEnd = currentTime.getTimeInMillis();
                long maxEnd = maxDate.getTime();
                currentTime.setTimeInMillis(Math.min(currentEnd, maxEnd));
            }

            adjustForBlacklist(currentTime, -1);
            cachedEnd = currentTime;
        }
        return cachedEnd;
    }

    /**
     * Moves cal by add days (+1 or -1) while its weekday is blacklisted. Example with Saturday and
     * Sunday blacklisted: a Saturday and add 1 gives Sunday, then Monday, where it stops. It moves
     * at most eight times, so a list holding every weekday still ends the loop.
     */
    private void adjustForBlacklist(Calendar cal, int add) {
        if (weekdayBlacklist != null) {
            int days = 0;
            do {
                int calDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
                if (weekdayBlacklist.contains(calDay)) {
                    cal.add(Calendar.DATE, add);
                } else {
                    return;
                }
                days++;
                // in order to never end in an infinite loop
                // emergency exit after 1 week
            } while (days <= 7);
        }
    }

    /**
     * Returns 1 after the end bound, -1 before the start bound and 0 inside, bounds included;
     * computes the bounds if they are not cached.
     */
    public int compareWithRange(Calendar cal) {
        if (cal == null)
            throw new NullPointerException("cal == null");
        int result = 0;
        if (cal.after(getEndCalendar())) {
            result = 1;
        } else if (cal.before(getStartCalendar())) {
            result = -1;
        }
        return result;
    }


    /**
     * True as soon as any semester's period contains the calendar; an empty list gives false.
     */
    private static boolean containsDate(List<Semester> semesters, Calendar startCal) {
        boolean result = false;
        for (Semester semester : semesters) {
            if (semester.getPeriod().containsCalendar(startCal)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean isInSemesterPeriod(Calendar startCal) {
        return containsDate(semesterPeriods, startCal);
    }

    /**
     * Passes the time recorded by DateSliderDialog.onStart back to the interval part; before the
     * dialog has started that value is null.
     */
    public void syncCurrentTime() {
        setCurrentTime(currentTime);

    }

    public void setCurrentTime(Calendar now) {
        intervalStrategy.setDate(now);
    }

    public void notifyDateChanged(Calendar cal) {
        if (listener != null) {
            listener.onDateChanged(cal);
        }
    }

    /**
     * Takes a Calendar.DAY_OF_WEEK value (Sunday = 1); Calendar.MONDAY (2) is looked up as 1.
     */
    public boolean isWeekdayBlacklisted(int weekdayValue) {
        // sunday = 0 .. saturday = 6
        int calDay = weekdayValue - 1;
        return weekdayBlacklist.contains(calDay);
    }

    /**
     * The interval part needs its dialog for updateTitle, which calls setTitle on it.
     */
    public Dialog createDialog(Context ctx) {
        Dialog dlg = new DateSliderDialog(this, ctx);
        intervalStrategy.setDialog(dlg);
        return dlg;
    }

    public void updateTitle() {
        if (intervalStrategy != null) {
            // The title is the interval part's own formatting of its start time.
            Calendar cal = intervalStrategy.getStartTime();
            CharSequence title = intervalStrategy.formatTitle(cal);
            @SuppressWarnings("ConstantConditions") Dialog dialog = intervalStrategy.getDialog();
            dialog.setTitle(title);
        }
    }

    public void setListener(DateChangeListener listener) {
        this.listener = listener;
    }

    /* reloads the semester periods of the given type while a semester ticket is active;
     * returns whether anything was reloaded
     */
    public boolean changeSemester(int semesterType) {
        final boolean changeRequired = semesterTicket && this.semesterType != semesterType;
        if (changeRequired) {
            loadSemesterPeriods(semesterType);
            this.semesterType = semesterType;

            // Lets the interval part redraw with the newly loaded semesters.
            intervalStrategy.onShown();
            return true;
        }

        return false;
    }


    private void loadSemesterPeriods(int semesterType) {

        if (semesterProvider != null) {
            List<Semester> semesters;
            semesters = semesterProvider.getSemesters(semesterType);
            // Sorts the provider's list in place and keeps that same list as semesterPeriods.
            Collections.sort(semesters, new SemesterComparator());
            semesterPeriods = semesters;

        } else {
            throw new IllegalStateException("Semester provider not set");
        }
    }


    public void setTitleProvider(TitleProvider titleProvider) {
        this.titleProvider = titleProvider;
    }

    @Nullable
    public TitleProvider getTitleProvider() {
        return titleProvider;
    }

    /**
     * Returns null on a string that does not match the pattern, after printing the stack trace.
     */
    private static Date parseDate(String pattern, String date) {
        Date parseDate = null;
        try {
            parseDate = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            parseDate = null;
            e.printStackTrace();
        }
        return parseDate;
    }

    public String formatDate(Context context, Date date) {
        return intervalStrategy.formatDate(context, date);
    }

    public String getInterval() {
        return intervalName;
    }

    public int getDaysInPast() {
        return daysInPast;
    }

    public int getDaysInFuture() {
        return daysInFuture;
    }

    public long getCurrentMillis() {
        return currentMillis;
    }

    /**
     * Live list: refresh clears and refills this same object, so callers see later changes.
     */
    public List<CalendarPeriod> getPeriods() {
        return periods;
    }

    public boolean isSemesterTicket() {
        return semesterTicket;
    }

    public boolean isSemesterInBreak() {
        return semesterInBreak;
    }

    public boolean isSemesterInSemester() {
        return semesterInSemester;
    }

    /**
     * Empty until semester periods are first loaded, afterwards the list from the provider.
     */
    public List<Semester> getSemesterPeriods() {
        return semesterPeriods;
    }

    /**
     * True only when the latest fromJson call enabled semester mode and the interval part shows a
     * time.
     */
    public boolean isSemesterAvailable() {
        boolean active;
        if (semesterMode) {
            active = intervalStrategy.showsTime();
        } else {
            active = false;
        }
        return active;
    }

    /**
     * 0 means no valid selection, 1 a valid selection with semesters unavailable, 2 a valid
     * selection with semesters available.
     */
    public int getSelectionState() {
        int result;
        if(!intervalStrategy.isValid()) {
            result = 0;
        } else if (!isSemesterAvailable()) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }
}
