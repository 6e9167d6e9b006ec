package app.storage;

/**
 * Surroundings of a car-sharing leg: the car-sharing vehicles around it.
 */
public class Car2goSurroundingTab extends SurroundingTab {
}
