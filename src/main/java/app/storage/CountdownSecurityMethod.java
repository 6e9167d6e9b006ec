package app.storage;

/**
 * JSON type "countdown_security_method": counts down to the end of the ticket's current phase.
 */
public class CountdownSecurityMethod extends SecurityMethod {
}
