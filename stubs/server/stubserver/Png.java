// Stands in for the icon and map image artwork of the resource server: plain one-colour PNGs
// (a filled rectangle or circle).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class Png {

    private Png() {
    }

    /**
     * @param rgb    colour as "rrggbb"
     * @param circle true for a filled circle on a transparent ground, false for a filled rectangle
     */
    static byte[] solid(int width, int height, String rgb, boolean circle) {
        final int color = Integer.parseInt(rgb, 16);
        final byte r = (byte) (color >> 16), g = (byte) (color >> 8), b = (byte) color;
        final ByteArrayOutputStream raw = new ByteArrayOutputStream();
        final double radius = Math.min(width, height) / 2.0;
        for (int y = 0; y < height; y++) {
            raw.write(0); // filter type none
            for (int x = 0; x < width; x++) {
                final double dx = x - width / 2.0 + 0.5, dy = y - height / 2.0 + 0.5;
                final boolean inside = !circle || dx * dx + dy * dy <= radius * radius;
                raw.write(r);
                raw.write(g);
                raw.write(b);
                raw.write(inside ? 0xff : 0x00);
            }
        }
        try {
            final ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(zipped, new Deflater(9))) {
                raw.writeTo(z);
            }
            final ByteArrayOutputStream header = new ByteArrayOutputStream();
            final DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] { 8, 6, 0, 0, 0 }); // 8 bit, RGBA
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        final DataOutputStream d = new DataOutputStream(out);
        final byte[] t = type.getBytes("US-ASCII");
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        final CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
