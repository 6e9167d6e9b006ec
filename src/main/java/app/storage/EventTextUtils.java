/*
 * Builds the departure text for an event into a SpannableStringBuilder, following the user's
 * departure time style setting. The text is either a relative "in N minutes" form, a
 * scheduled-time label, or the scheduled time with a coloured delay. A separate helper detaches a
 * view from its parent.
 */
package app.storage;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;

public class EventTextUtils
{

	private EventTextUtils() { }

    /**
     * Returns false only when the view has a parent that is not a ViewManager, and a view with no
     * parent counts as success.
     */
    public static boolean removeFromParent(View... views) {
		boolean status = true;

		// Only the first view is handled.
		for (int i = 0; i < 1; i++) {
            final View view = views[0];
            final ViewParent parent = view.getParent();
            if (parent instanceof ViewManager) {
                ((ViewManager) parent).removeView(view);
            } else if (parent != null) {
                status = false;
            }
		}

		return status;
	}

	public static void appendDepartureText(Context context, SpannableStringBuilder sb, fiEvent event ) {
		switch ( SettingsManager.getInstance().getDepartureTimeStyle() ) {
		case 0: {
			final AppEnvironment environment = AppEnvironment.getInstance();
			// Integer division truncates toward zero. An event 150000 ms ahead gives 2 minutes,
			// and one 30 seconds in the past gives 0, which is shown as now.
			long predMinutes = (event.getDatetime().getMillis() - environment.getServerTime()) / 1000L / 60L;

			// realtime
			if ( event.supportsDelay() && predMinutes >= 0 && predMinutes <= 60 ) {
				if ( predMinutes == 0 ) {
					sb.append( context.getText( R.string.StationMonitor_departures_label_now ) );
				} else {
					sb.append(
							context.getString( R.string.StationMonitor_departures_label_in,
									Long.toString( predMinutes ) ) );
				}
			} else {
				sb.append( getDepartureLabel( context, event ) );
			}
			break; }
		case 1:
			appendDelayText( context, sb, event );
			break;
		// Style values other than 0 and 1 append nothing.
		default:
			break;
		}
	}

	public static void appendDelayText(Context context, SpannableStringBuilder sb, fiEvent event ) {
		// Events without delay data get the plain scheduled label and no second line.
		if ( ! event.supportsDelay() ) {
			sb.append( getDepartureLabel( context, event ) );
		} else {
			sb.append( event.getScheduledDatetime().formatTime() );
			sb.append( "\n" );

			long delay = event.getDelayMinutes();
			// The styled range starts at the sign, so the scheduled time on the first line stays
			// unstyled.
			int delayphaseStart = sb.length();
			long absDelay;

			if ( delay >= 0 ) {
				sb.append( "+ " );
				absDelay = delay;
			} else {
				absDelay = -delay;
				sb.append( "- " );
			}
			sb.append( Long.toString( absDelay ) );
			sb.append( " " );
			sb.append( context.getResources().getString( R.string.PersonalTimetable_detail_label_minutes ) );

			// A delay of 3 gives "+ 3" and the minutes label in the delay colour. A delay of 0, or
			// a negative one such as -2 shown as "- 2", uses the no-delay colour.
			int delayCol = delay <= 0 ? R.color.personaltimetable_detail_nodelay : R.color.personaltimetable_detail_delay;
			int color = context.getResources().getColor( delayCol );
			int delayphaseEnd = sb.length();
			sb.setSpan(new ForegroundColorSpan(color), delayphaseStart, delayphaseEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(SpanStyles2.smallSpan, delayphaseStart, delayphaseEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static String getDepartureLabel( Context context, fiEvent event ) {
		return context.getString( R.string.StationMonitor_departures_label_at, event.getScheduledDatetime().formatTime() );
	}
}
