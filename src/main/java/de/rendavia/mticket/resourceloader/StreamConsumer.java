/*
 * Single-method callback that is handed an InputStream to read from.
 */
package de.rendavia.mticket.resourceloader;

import java.io.InputStream;

public interface StreamConsumer {

    void consume(InputStream stream);

}
