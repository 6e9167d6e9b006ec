/*
 * Checked exception whose message names the ticket id that does not exist or has no template.
 */
package app.storage;

public final class TicketNotFoundException extends Exception
{
    public TicketNotFoundException(String ticketId)
    {
        super("Ticket with id " + ticketId + " does not exist or has no template");
    }
}
