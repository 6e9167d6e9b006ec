/*
 * Lists locations for selection. When suggestions exist, they come first, between a headline and a
 * search headline. Each location in the active range shows its distance from the current position
 * and an arrow pointing towards it. Distance and bearing are computed once per location and cached
 * in bearings until the position or the data changes. While a position is known and the range is
 * non-empty, the adapter listens to the accelerometer and the magnetometer and derives a compass
 * heading. At most every 80 ms it rebinds only the visible rows through refreshVisibleItems and
 * bindDistance.
 */
package de.rendavia.mticket.fragment.location;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.rendavia.mticket.model.location.Location2;

import app.storage.GraphicTextChecker;
import app.storage.LogUtils;
import app.storage.SpanStyles;
import app.storage.StringResources;
import app.storage.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationListAdapter extends BaseAdapter implements SensorEventListener {
   private static final String TAG = LocationListAdapter.class.getSimpleName();
   private final Context context;
   private final int layoutResId;

   /**
    * Held by reference. After changing it, call notifyDataSetChanged so that bearings is resized
    * to fit.
    */
   private final ArrayList<Location2> locations;
   /**
    * One builder is reused for every row's text and cleared before each use.
    */
   private final SpannableStringBuilder textBuilder = new SpannableStringBuilder();
   private final ForegroundColorSpan descriptionColorSpan;
   /**
    * When non-empty, a headline sits at position 0, these n suggestions at 1..n and a search
    * headline at n+1. Locations follow from position n+2.
    */
   private List<Location2> suggestions;

   private final WindowManager windowManager;
   /**
    * Latest raw readings plus the derived matrix and orientation. orientationAngles[0] is the
    * azimuth used to turn the arrows.
    */
   private final float[] accelValues = new float[3];
   private final float[] geomagneticValues = new float[3];
   private final float[] rotationMatrix = new float[9];
   private final float[] orientationAngles = new float[3];
   private final float[] distanceResults = new float[2];
   /**
    * Display rotation in radians (0, pi/2, pi or 3pi/2), subtracted from each arrow angle.
    */
   private float rotationOffset;
   /**
    * 0 means idle, 1 means a sensor could not be found, 2 means listening.
    */
   private int sensorState = 0;
   /**
    * Bit 1 marks a new accelerometer reading since the last orientation, and bit 2 a new
    * magnetometer reading. Bit 4 means an orientation has been computed, so arrows may be shown.
    */
   private int sensorFlags = 0;

   /**
    * Two floats per location index i: the distance in metres at 2i and the bearing in degrees at
    * 2i+1. A value of -1 marks an entry not yet computed.
    */
   private float[] bearings;
   private long lastUpdateTime = 0;
   private Location currentLocation = null;
   /**
    * Location indices in [rangeStart, rangeEnd) get a distance and an arrow. The default covers
    * all of them.
    */
   private int rangeStart = 0;
   private int rangeEnd = Integer.MAX_VALUE;
   /**
    * Optional. Without it, refreshes fall back to redrawing the whole list.
    */
   private ListView listView = null;

   private CharSequence headlineText;
   private CharSequence searchHeadlineText;

   private boolean sensorsEnabled = true;

   public LocationListAdapter(Context context, int layoutResId, ArrayList<Location2> locations, ArrayList<Location2> suggestions) {
      // Both lists are required, because getCount and getItem read their sizes without null
      // checks.
      if (locations == null || suggestions == null)
         throw new NullPointerException();

      this.context = context;
      this.layoutResId = layoutResId;
      this.locations = locations;
      this.suggestions = suggestions;
      int descriptionColor = ViewUtils.getThemeColor(context, R.attr.tickeos_text_color_description);
      this.descriptionColorSpan = new ForegroundColorSpan(descriptionColor);
      windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

      // The shift doubles the size, giving two slots per location.
      bearings = new float[this.locations.size() << 1];
      headlineText = context.getText(StringResources.tickeos_headline_selection_via);
      searchHeadlineText = context.getText(StringResources.tickeos_headline_search_candidates);
      Arrays.fill(bearings, -1.f);
   }

   public final void stopSensors() {
      SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      // Unregisters from every sensor. Resetting the state to idle lets a later startSensors try
      // again, even after a failure. Clearing the flags hides the arrows until fresh readings
      // arrive.
      sensorManager.unregisterListener(this);
      sensorState = 0;
      sensorFlags = 0;
   }

   public final void startSensors() {
      // The range is clamped to the list. For example, start -3 and end MAX_VALUE with 10
      // locations give [0, 10).
      int rangeStart = Math.max(this.rangeStart, 0);
      int rangeEnd = Math.min(this.rangeEnd, this.locations.size());
      if (rangeEnd <= rangeStart || currentLocation == null || !sensorsEnabled) {
         // Sensors are needed only for a non-empty range with a known position. Otherwise a
         // running listener is stopped.
         if (sensorState == 2 /* running */) {
            stopSensors();
         }

         return;
      }

      // Returns if already running or failed. A failure persists until stopSensors resets the
      // state.
      if (sensorState != 0)
         return;

      SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

      // Only the first magnetometer and the first accelerometer found are used. Each is sampled
      // every 100000 microseconds, i.e. 10 times a second.
      List<Sensor> magnetometers = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
      if (magnetometers == null || magnetometers.size() <= 0) {
         LogUtils.logErrorMessage(TAG, "initSensor: could not find compass");
         sensorState = 1 /* failed */;
         return;
      }

      // sampling period in microseconds
      sensorManager.registerListener(this, magnetometers.get(0), 100000);

      List<Sensor> accelerometers = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

      if (accelerometers == null || accelerometers.size() <= 0) {
         LogUtils.logErrorMessage(TAG, "initSensor: could not find accelerometer");
         // The magnetometer registered above is removed again, so no half setup is left listening.
         sensorManager.unregisterListener(this);
         sensorState = 1 /* failed */;
         return;
      }

      sensorManager.registerListener(this, accelerometers.get(0), 100000);

      sensorState = 2 /* running */;
   }

   public final void setLocation(Location location) {
      this.currentLocation = location;
      // Cached distances refer to the previous position, so all of them are marked as not
      // computed. A first known position may also start the sensors.
      Arrays.fill(bearings, -1.f);
      startSensors();
      refreshVisibleItems();
   }

   public final void setListView(ListView listView) {
      this.listView = listView;
   }

   @Override
   public void notifyDataSetChanged() {
      final int bearingsLength = this.bearings.length;
      final int neededLength = this.locations.size() << 1;
      // The array grows when too small. It shrinks when it has more than 32 slots and more than
      // four times the needed length. For example, 40 locations need 80 slots, so an array of 400
      // is replaced while one of 200 is kept.
      if (bearingsLength < neededLength || bearingsLength > 32 && bearingsLength > (neededLength << 2))
         this.bearings = new float[neededLength];

      // Only the needed part is reset. Slots beyond it stay unused.
      Arrays.fill(bearings, 0, neededLength, -1.f);
      super.notifyDataSetChanged();
   }

   public final void setRange(int start, int end) {
      rangeStart = start;
      rangeEnd = end;

      // A new range may start or stop the sensors.
      startSensors();
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   @Override
   public void onSensorChanged(SensorEvent event) {
      int sensorType = event.sensor.getType();

      if (sensorType == Sensor.TYPE_ACCELEROMETER) {
         System.arraycopy(event.values, 0, accelValues, 0, 3);
         // Each bit records that a reading of this kind has arrived.
         sensorFlags |= 1;
      } else if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
         System.arraycopy(event.values, 0, geomagneticValues, 0, 3);
         sensorFlags |= 2;
      } else {
         LogUtils.logErrorMessage(TAG, "onSensorChanged: unknown sensor: " + sensorType);
      }

      // An orientation needs one fresh reading from each sensor.
      if ((sensorFlags & 3) != 3)
         return;

      // Clearing both bits makes the next orientation wait for a new pair. Bit 4 stays set.
      sensorFlags &= ~3;

      float[] matrix = rotationMatrix;
      // If getRotationMatrix fails, the previous orientation and offset remain in use.
      if (SensorManager.getRotationMatrix(matrix, null, accelValues, geomagneticValues)) {
         float rotMatrixOffset = 0.f;
         // The screen rotation changes which way the device axes face on screen. Its angle is
         // subtracted from each arrow angle in bindDistance.
         switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
               break;
            case Surface.ROTATION_90:
               rotMatrixOffset = (float) Math.PI / 2;
               break;
            case Surface.ROTATION_180:
               rotMatrixOffset = (float) Math.PI;
               break;
            case Surface.ROTATION_270:
               rotMatrixOffset = (float) Math.PI / 2 * 3;
               break;
         }

         rotationOffset = rotMatrixOffset;
         sensorFlags |= 4;

         SensorManager.getOrientation(matrix, orientationAngles);

         long currentTime = SystemClock.elapsedRealtime();
         // Max update frequency: 12.5 FPS
         if (currentTime > lastUpdateTime + 80L && currentLocation != null) {
            refreshVisibleItems();
            lastUpdateTime = currentTime;
         }
      }
   }

   private void refreshVisibleItems() {
      ListView listView = this.listView;
      if (listView == null) {
         // Calls the BaseAdapter version directly, skipping this class's override, so the cached
         // distances are not reset on every sensor update.
         super.notifyDataSetChanged();
         return;
      }

      int firstPosition = listView.getFirstVisiblePosition();
      // Bounded by the items after firstPosition, so the loop never goes past the last item.
      int visibleViewCount = Math.min(listView.getChildCount(), getCount() - firstPosition);

      for (int i = 0; i < visibleViewCount; ++i) {
         View child = listView.getChildAt(i);
         if (child == null)
            continue;

         Object tag = child.getTag();
         if (!(tag instanceof ItemViewHolder))
            continue;

         // With reposition false, the distance text is rewritten only for entries computed in this
         // pass. The arrow is turned on every pass.
         bindDistance(i + firstPosition, (ItemViewHolder) tag, false);
      }
   }

   private void bindDistance(int position, ItemViewHolder holder, boolean reposition) {
      // Converts a list position to a location index. For example, with 3 suggestions position 5
      // becomes 0, and suggestion rows become negative so their distance and arrow are hidden.
      if (this.suggestions.size() > 0)
         position -= this.suggestions.size() + 2;

      boolean setTexts = false;
      TextView distanceView = holder.distanceView;
      BearingImageView directionView = holder.directionView;

      if (position >= 0) {
         Location2 productLocation = locations.get(position);

         Location currentLocation = this.currentLocation;
         // rangeStart and rangeEnd are compared unclamped here. Locations without coordinates get
         // no distance.
         if (position >= rangeStart && position < rangeEnd && currentLocation != null && productLocation.hasCoordinates()) {
            setTexts = true;
            distanceView.setVisibility(View.VISIBLE);

            float distance;
            float bearing;
            float[] bearings = this.bearings;

            distance = bearings[position << 1];
            // -1 means nothing is cached, so the distance is computed now and the text update is
            // forced.
            if (distance < 0.f) {
               reposition = true;

               float[] distanceResults = this.distanceResults;
               // distanceBetween writes the distance in metres to index 0 and the initial bearing
               // in degrees to index 1.
               Location.distanceBetween(
                     currentLocation.getLatitude(), currentLocation.getLongitude(),
                     productLocation.getLat(), productLocation.getLon(),
                     distanceResults
               );

               distance = distanceResults[0];
               // Clamped so a cached value can never equal the negative not-computed mark.
               if (distance < 0.f)
                  distance = 0.f;

               bearings[position << 1] = distance;
               bearing = distanceResults[1];
               bearings[(position << 1) + 1] = bearing;
            } else {
               bearing = bearings[(position << 1) + 1];
            }

            if (reposition)
               distanceView.setText(Math.round(distance) + "m");

            // The arrow needs a computed orientation. It is hidden when the target lies within
            // half the accuracy of the position, so with an accuracy of 40 m, targets up to 20 m
            // away show no arrow.
            if ((sensorFlags & 4) != 0 && distance > currentLocation.getAccuracy() / 2.f) {
               directionView.setVisibility(View.VISIBLE);

               float angle = (float) Math.toRadians(bearing);
               // The bearing from north, minus the device azimuth, minus the display rotation,
               // gives the arrow's on-screen angle in radians. For example, a bearing of 90
               // degrees with azimuth pi/2 and no rotation gives 0.
               angle -= orientationAngles[0];
               angle -= rotationOffset;

               directionView.setBearing(angle);
            } else {
               // INVISIBLE keeps the arrow's space, so the distance text does not shift.
               directionView.setVisibility(View.INVISIBLE);
            }
         }
      }

      // Rows outside the range, rows without coordinates or without a position, and suggestion
      // rows show neither distance nor arrow.
      if (!setTexts) {
         distanceView.setVisibility(View.GONE);
         directionView.setVisibility(View.GONE);
      }
   }

   @Override
   public int getCount() {
      int size = this.locations.size();
      // The two extra rows are the headlines around the suggestions. For example, 10 locations and
      // 3 suggestions give 15 rows.
      if (this.suggestions.size() > 0)
         size += this.suggestions.size() + 2;
      return size;
   }

   @Override
   public Object getItem(int position) {
      int suggestionSize = this.suggestions.size();
      // Trace with 3 suggestions: 0 gives the headline, 1..3 give suggestions 0..2, 4 gives the
      // search headline and 5 gives location 0.
      if (suggestionSize > 0)
         if (position == 0)
            return this.headlineText;
         else if (--position < suggestionSize)
            return this.suggestions.get(position);
         else if ((position -= suggestionSize) == 0)
            return this.searchHeadlineText;
         else
            --position;
      return this.locations.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public int getViewTypeCount() {
      return 2;
   }

   @Override
   public int getItemViewType(int position) {
      Object item = getItem(position);
      // 0 for location and suggestion rows, 1 for headlines, matching the two view types.
      return item instanceof Location2 ? 0 : 1;
   }

   @Override
   public boolean isEnabled(int position) {
      Object item = getItem(position);
      // Headline rows cannot be selected.
      return item instanceof Location2;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      Object item = getItem(position);

      if (item instanceof Location2) {
         Object tag = convertView != null ? convertView.getTag() : null;

         ItemViewHolder viewHolder;
         // A recycled view is reused only if it was built for the same kind of row.
         if (!(tag instanceof ItemViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);

            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
         } else {
            viewHolder = (ItemViewHolder) tag;
         }

         Location2 productLocation = (Location2) item;

         TextView contentView = viewHolder.contentView;
         SpannableStringBuilder builder = SpanStyles.clearBuilder(this.textBuilder);
         builder.append(productLocation.getName());

         // The region goes on a second line, in the description colour and small size, only when
         // GraphicTextChecker.isGraphic accepts it.
         if (GraphicTextChecker.isGraphic(productLocation.getRegion())) {
            builder.append("\n");
            int subtitleStart = builder.length();
            builder.append(productLocation.getRegion());
            builder.setSpan(this.descriptionColorSpan, subtitleStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(SpanStyles.smallSizeSpan, subtitleStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         }

         contentView.setText(builder);

         // With reposition true, the distance text is always written for a freshly bound row,
         // since a recycled view may still show another location's distance.
         bindDistance(position, viewHolder, true);
      } else if (item instanceof CharSequence) {
         Object tag = convertView != null ? convertView.getTag() : null;

         CategoryViewHolder categoryViewHolder;
         if (!(tag instanceof CategoryViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_productlist_category, parent, false);

            categoryViewHolder = new CategoryViewHolder(convertView);
            convertView.setTag(categoryViewHolder);
         } else {
            categoryViewHolder = (CategoryViewHolder) tag;
         }

         categoryViewHolder.textView.setText((CharSequence) item);
      } else {
         // Only Location2 and CharSequence items are expected.
         throw new IllegalStateException();
      }

      return convertView;
   }

   public final void setSensorsEnabled(boolean enabled) {
      // Takes effect at the next startSensors call, for example through setLocation or setRange.
      sensorsEnabled = enabled;
   }

   public final void setHeadlineText(CharSequence headlineText) {
      // No refresh follows, so call notifyDataSetChanged to show the new text.
      this.headlineText = headlineText;
   }

   public final boolean isSuggestionPosition(int position) {
      int locationOffset = this.suggestions.size();
      // True for positions 1..n. For example, with 3 suggestions positions 1 to 3 qualify, but not
      // 0 or 4.
      return locationOffset > 0 && position > 0 && position < ++locationOffset;
   }

   public final int getSuggestionHeaderCount() {
      int length = this.suggestions.size();
      // Counts the headline plus the suggestions, so 3 suggestions give 4. Without suggestions the
      // result is 0.
      if (length > 0)
         ++length;
      else
         length = 0;
      return length;
   }
}
