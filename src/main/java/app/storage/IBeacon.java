/*
 * Turns a Bluetooth LE scan result into a beacon record. It validates the manufacturer-specific
 * data block, slices out the UUID, major, minor and calibrated tx power, and estimates a distance
 * from the received signal strength. The creation time lets CleanupTask drop beacons not seen for
 * five seconds. Equality uses only the address and identifiers, so BeaconTracker can compare a
 * fresh sighting with its stored nearest beacon.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanResult;

import java.nio.ByteBuffer;
import java.util.Arrays;

@SuppressLint("InlinedApi")
public class IBeacon implements Cloneable
{

    private static final String TAG = IBeacon.class.getSimpleName();

    private ScanResult scanResult;

    /**
     * Timestamp for removing old beacons.
     */
    private final long timestamp;

    private final String address;
    private final byte[] uuidBytes;
    private final byte[] majorBytes;
    private final byte[] minorBytes;
    private final byte txPower;

    /**
     * Distance in meters.
     */
    private double distance = -1.0;

    @SuppressLint("NewApi")
    public IBeacon(ScanResult result)
    {
        if(result == null) throw new IllegalArgumentException("result is null");

        this.scanResult = result;
        this.timestamp = System.currentTimeMillis();

        this.address = result.getDevice().getAddress();
        byte[] manufactData = result.getScanRecord().getManufacturerSpecificData(76);
        if(manufactData == null) throw new IllegalArgumentException("manufactData is null");

        // The constructor throws IllegalArgumentException unless the block has 23 bytes, byte 0 is
        // 2 and byte 1 is 21, the count of bytes after it: 16 UUID, 2 major, 2 minor and 1 tx
        // power.
        if(manufactData.length != 23) throw new IllegalArgumentException("manufactData doesn't match Apples length");

        if(manufactData[0] != 2) throw new IllegalArgumentException("data type of manufactData is wrong, not a beacon");

        if(manufactData[1] != 21) throw new IllegalArgumentException("data length is manufactData wrong, not a beacon");

        this.uuidBytes = new byte[16];
        System.arraycopy(manufactData, 2, this.uuidBytes, 0, 16);

        this.majorBytes = new byte[2];
        System.arraycopy(manufactData, 18, this.majorBytes, 0, 2);

        this.minorBytes = new byte[2];
        System.arraycopy(manufactData, 20, this.minorBytes, 0, 2);

        // The last byte, index 22, holds the tx power as a signed Java byte.
        this.txPower = manufactData[manufactData.length - 1];

        // estimate the distance from the calibrated tx power and the received signal strength
        int rssi = this.scanResult.getRssi();
        // Distance is the square root of 10^((tx - rssi)/10): tx -59 and rssi -79 give sqrt(100) =
        // 10 m, and an rssi equal to tx gives 1 m.
        this.distance = Math.sqrt(Math.pow(10.0, (this.txPower - rssi) / 10.0));
    }

    public final long getTimestamp()
    {
        return this.timestamp;
    }

    @SuppressLint("NewApi")
    public final String getAddress()
    {
        return this.address;
    }

    public final short getMajor()
    {
        // Reads the two bytes big-endian as a signed short, so 0x00 0x01 gives 1.
        return ByteBuffer.wrap(this.majorBytes).getShort();
    }

    public final short getMinor()
    {
        return ByteBuffer.wrap(this.minorBytes).getShort();
    }

    public final double getDistance()
    {
        return this.distance;
    }

    @Override
    public String toString()
    {
        return new StringBuilder()
                .append("device=")
                .append(this.address)
                .append(" uuid=")
                .append(UuidFormatter.format(this.uuidBytes))
                .append(" major=")
                .append(this.getMajor())
                .append(" minor=")
                .append(this.getMinor())
                .append(" txCalibratedPower=")
                .append(this.txPower)
                .append(" distance= ")
                .append(this.distance)
                .append("m").toString();
    }

    @Override
    public int hashCode()
    {
        int result = 1;
        result = 31 * result + (this.address == null ? 0 : this.address.hashCode());
        // Combines the same fields that equals compares and leaves out timestamp, distance and tx
        // power, so the two stay consistent.
        return (31 * (31 * (31 * result + Arrays.hashCode(this.majorBytes)) + Arrays.hashCode(this.minorBytes)) + Arrays.hashCode(this.uuidBytes));
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) return true;
        if(obj == null) return false;
        if(this.getClass() != obj.getClass()) return false;
        IBeacon other = (IBeacon) obj;
        if(this.address == null)
        {
            if(other.address != null) return false;
        }
        else if(!this.address.equals(other.address)) return false;
        if(!Arrays.equals(this.majorBytes, other.majorBytes)) return false;
        if(!Arrays.equals(this.minorBytes, other.minorBytes)) return false;
        return Arrays.equals(this.uuidBytes, other.uuidBytes);
    }

    @Override
    public Object clone()
    {
        // The class implements Cloneable, so super.clone returns a shallow copy that shares the
        // byte arrays and scan result with this beacon.
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
        }
        return o;
    }


}
