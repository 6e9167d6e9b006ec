package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;

import java.util.List;
import java.util.Map;

/**
 * Writes tickets received from the backend into the tables "ticket" and "ticket_meta", and drops
 * stored ticket templates.
 */
public final class TicketStorageHelper {

    private static final String TAG = TicketStorageHelper.class.getSimpleName();

    private TicketStorageHelper() {
    }

    /**
     * Stores each ticket of the active backend together with its meta data. A ticket sent without
     * a template (summary request) keeps the template already stored for it. Tickets whose meta
     * data cannot be read are skipped.
     *
     * @param tickets tickets keyed by purchase id; null stores nothing
     */
    public static void storeTickets(Context context, Map<String, SignedTicket> tickets) {
        if (tickets == null || tickets.isEmpty()) {
            return;
        }
        final String backendKey = BackendManager.getActiveBackend().getId();
        final TicketDatabase db = TicketDatabase.getInstance(context);
        final TicketTable ticketTable = new TicketTable(context, db);
        final TicketMetaTable metaTable = new TicketMetaTable(context, db);

        for (Map.Entry<String, SignedTicket> entry : tickets.entrySet()) {
            final SignedTicket ticket = entry.getValue();
            if (ticket == null) {
                continue;
            }
            final TicketMeta meta = ticket.getParsedMeta();
            if (meta == null) {
                LogUtils.logErrorMessage(TAG, "storeTickets: ticket " + entry.getKey() + " has no meta data");
                continue;
            }
            if (ticket.getPurchaseId() == null) {
                ticket.setPurchaseId(meta.getPurchaseId() != null ? meta.getPurchaseId() : entry.getKey());
            }
            if (meta.getPurchaseId() == null) {
                meta.setPurchaseId(ticket.getPurchaseId());
            }
            ticket.setBackendKey(backendKey);
            meta.setBackendKey(backendKey);

            if (ticket.getTemplate() == null) {
                final SignedTicket stored = ticketTable.findTicket(ticket.getPurchaseId(), backendKey);
                if (stored != null && stored.getTemplate() != null) {
                    ticket.setTemplate(stored.getTemplate());
                    ticket.setTemplateSignature(stored.getTemplateSignature());
                    if (ticket.getCertificate() == null) {
                        ticket.setCertificate(stored.getCertificate());
                    }
                    if (ticket.getAztecContent() == null) {
                        ticket.setAztecContent(stored.getAztecContent());
                    }
                }
            }
            meta.setHasTemplate(ticket.getTemplate() != null);

            ticketTable.insert(ticket);
            metaTable.insert(meta);
        }
    }

    /**
     * Removes the stored templates of the given tickets, so they are downloaded again when
     * needed.
     */
    public static void deleteTicketTemplates(Context context, List<TicketMeta> metas) {
        if (metas == null || metas.isEmpty()) {
            return;
        }
        final TicketDatabase db = TicketDatabase.getInstance(context);
        new TicketTable(context, db).clearTemplates(metas);
        final TicketMetaTable metaTable = new TicketMetaTable(context, db);
        for (TicketMeta meta : metas) {
            meta.setHasTemplate(false);
            metaTable.update(meta);
        }
    }
}
