package app.storage;

import de.allavan.uptrade.eoslib.geo.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Geographic helper functions.
 */
public class GeoUtils {
    /**
     * Earth radius in meter.
     * <p/>
     * The earth radius is simplified to an average value between equator radius and pole radius.
     */
    private static double earthRadius = 6371000;

    /**
     * Computes the end point of a ray starting with the supplied start point and going in the supplied direction.
     *
     * @param startLatitude  the start latitude in degrees.
     * @param startLongitude the start longitude in degrees.
     * @param distance       the distance between start and end point in meters
     * @param direction      the direction to the end point, north is 0 degrees, east is 90 degrees (clockwise).
     * @param output         the output array. index 0 will hold the latitude, index 1 holds the longitude (in degrees)
     *                       of the end point.
     */
    public static void computeDestination(final double startLatitude, final double startLongitude,
                                          final double distance, final double direction, double[] output) {

        /*
         * Compute the destination point given distance and bearing from the start point.
         */
        double startLatRad = Math.toRadians(startLatitude);
        double startLonRad = Math.toRadians(startLongitude);
        // Angular distance in radians, for example 6371 m gives 0.001.
        double distAngle = distance / earthRadius;
        double directionRad = Math.toRadians(direction);

        double endLatRad = Math.asin(
                Math.sin(startLatRad) * Math.cos(distAngle)
                        + Math.cos(startLatRad) * Math.sin(distAngle) * Math.cos(directionRad)
        );
        // Can leave the ±180° range. The modulo step below maps an end longitude of 190° to -170°.
        double endLonRad = startLonRad + Math.atan2(
                Math.sin(directionRad) * Math.sin(distAngle) * Math.cos(startLatRad),
                Math.cos(distAngle) - Math.sin(startLatRad) * Math.sin(endLatRad)
        );
        output[0] = Math.toDegrees(endLatRad);

        /*
         * When moving over the "date line" which coincides with +/-180 degrees longitude,
         * endLonRad may be outside the range +/-180 degrees. To avoid such calculation errors, it must be normalized
         * to the correct range.
         */
        output[1] = Math.toDegrees((((endLonRad + Math.PI) % (2 * Math.PI) + 2 * Math.PI) % (2 * Math.PI)) - Math.PI);
    }

    /**
     * Filters a list of geographic points (latitude and longitude) by distance to a given starting point.
     *
     * @param inputList the list of geographic points.
     * @param latitude  the latitude of the starting point.
     * @param longitude the longitude of the starting point.
     * @param maxRadius the maximum distance to the starting point of a point from {@code inputList} not to be rejected.
     *                  In meter. A negative value means no limit.
     * @param maxCount  the maximum number of matching points returned to the caller. A negative value means no limit.
     * @param <T>       the list element type
     * @return a list of points within {@code maxRadius} meter of the point defined by {@code latitude} and {@code
     * longitude}, sorted by distance.
     */
    public static <T extends GeoPoint> List<T> filterNearest(List<T> inputList, double latitude,
                                                             double longitude, double maxRadius, int maxCount) {
        /*
         * Distance computed with the haversine formula.
         */
        double[] distances = new double[inputList.size()];
        int position = 0;
        int numInRadius = 0;
        for (T station : inputList) {
            double stationLatitude = station.getLatitude();
            double stationLongitude = station.getLongitude();
            double distance;
            // Points with a zero coordinate get Double.MAX_VALUE. They sort last and never count
            // as inside a non-negative radius.
            if (stationLatitude == 0.0 || stationLongitude == 0.0) {
                /*
                 * Stations having a latitude or longitude of zero are treated as invalid.
                 * They are to be excluded from all distance filters and pushed to the end of the list.
                 */
                distance = Double.MAX_VALUE;
            } else {
                double rLatitude = Math.toRadians(stationLatitude - latitude);
                double rLongitude = Math.toRadians(stationLongitude - longitude);
                double rStartLatitude = Math.toRadians(latitude);
                double rTargetLatitude = Math.toRadians(stationLatitude);

                // Haversine term: 0 for the same point, 1 for antipodal points.
                double a = Math.sin(rLatitude / 2) * Math.sin(rLatitude / 2)
                        + Math.sin(rLongitude / 2) * Math.sin(rLongitude / 2) * Math.cos(rStartLatitude)
                        * Math.cos(rTargetLatitude);
                double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
                distance = earthRadius * c;
            }
            distances[position++] = distance;
            // Strictly less, so a point exactly at maxRadius is excluded. A negative radius counts
            // nothing here; numInRadius is reset below.
            if (distance < maxRadius) {
                numInRadius++;
            }
        }

        // Indices are sorted instead of the list itself, so distances[i] stays aligned with
        // inputList.get(i).
        Integer[] indices = new Integer[inputList.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        // Arrays.sort on objects is stable, so points at equal distance keep their input order.
        Arrays.sort(indices, new DistanceComparator3(distances));
        // a negative maxRadius means no distance limit, so all records count
        if (maxRadius < 0.0) {
            numInRadius = inputList.size();
        }
        // if maxCount is unlimited, or the actual result is too small, return it, otherwise return at most maxCount.
        if (maxCount < 0 || numInRadius <= maxCount) {
            maxCount = numInRadius;
        }
        ArrayList<T> result = new ArrayList<>(maxCount);
        for (int i = 0; i < maxCount; i++) {
            result.add(inputList.get(indices[i]));
        }
        return result;
    }
}
