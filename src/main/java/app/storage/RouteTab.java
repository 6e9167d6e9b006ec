package app.storage;

/**
 * The task a route leg opens when it is tapped in the timetable (see fiRoute.getStops()): the
 * trip details for public transport and foot legs, the surroundings map for provider legs.
 */
public interface RouteTab extends Task {
}
