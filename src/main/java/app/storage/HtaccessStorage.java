package app.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * Manifest entry of the htaccess storage: credentials for a host and realm, valid for each of the
 * listed protocol/port pairs.
 */
public final class HtaccessStorage extends ServerAuth {
    private List<ProtocolPort> protocol_ports;

    /**
     * @return one endpoint per protocol/port pair, each carrying these credentials
     */
    public final List<TicketEndpoint> getProtocolPorts() {
        final List<TicketEndpoint> endpoints = new ArrayList<TicketEndpoint>();
        if (protocol_ports != null) {
            for (ProtocolPort pp : protocol_ports) {
                endpoints.add(new TicketEndpoint(this, pp.protocol, pp.port));
            }
        }
        return endpoints;
    }

    private static final class ProtocolPort {
        private String protocol;
        private int port;
    }
}
