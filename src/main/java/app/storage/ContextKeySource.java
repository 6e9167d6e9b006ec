package app.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a KeySource.
 * The implementation takes data fixed during compile-time,
 * plus data only available during runtime and disguises
 * the given bytes performing xor with appropriate data
 * following a fixed pattern.
 */
public final class ContextKeySource implements KeySource {
    private static final byte[] seed = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private List<Byte> bytes = new ArrayList<Byte>();

    private Context context;

    public ContextKeySource(Context context, String mid) {
        this.context = context;
        appendXor(mid.getBytes());
        appendXor(DeviceId.getDeviceId(this.context).getBytes());
        appendXor(seed);
    }


    /**
     * Get the key the way all bytes are fibbered like:
     *
     * <pre><code>
     * byte array in:   0   1   2
     * byte array out:  0   2   1   1   2   0
     * </code></pre>
     *
     * @return An array of bytes usable as encryption-key.
     */
    @Override
    public final byte[] getKeyBytes() {
        byte[] theKey = new byte[bytes.size() * 2];

        final int start = 0;
        final int end = bytes.size() - 1;
        for (int indexLT = start, indexRT = end, index = 0; index < theKey.length; indexLT++, indexRT--) {
            theKey[index++] = bytes.get(indexLT);
            theKey[index++] = bytes.get(indexRT);
        }

        return theKey;
    }

    private void appendXor(byte[] superimpose) {
        final int start = 0;
        final int end = superimpose.length - 1;
        for (int indexLT = start, indexRT = end; indexLT < superimpose.length; indexLT++, indexRT--) {
            byte merged = (byte) (superimpose[indexLT] ^ superimpose[indexRT]);

            bytes.add(merged);
        }
    }
}
