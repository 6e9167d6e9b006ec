package app.storage;

import java.util.ArrayList;
import java.util.List;

public final class ObfuscatedKeySource implements KeySource {
    private static final byte[] seed = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private List<Byte> bytes = new ArrayList<Byte>();

    public ObfuscatedKeySource(TicketEndpoint endpoint) {
        if (endpoint != null) {
            appendXor(endpoint.getProtocol().getBytes());
            bytes.add((byte) endpoint.getPort());
            appendXor(endpoint.getHost().getBytes());
            appendXor(endpoint.getRealm().getBytes());
        }
        appendXor(seed);
    }


    /**
     * Get the key. The order of bytes returned in the array is the same order
     * as given in the constructors and therefore does not matter. For that
     * the scheme is independent of plattform byte-order.
     *
     * @return An array of bytes usable as encryption-key.
     */
    @Override
    public final byte[] getKeyBytes() {
        byte[] theKey = new byte[bytes.size()];

        int i = 0;
        for (byte b : bytes) {
            theKey[i] = b;
            i++;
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
