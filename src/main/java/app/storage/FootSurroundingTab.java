package app.storage;

/**
 * Surroundings of a leg whose pick-up is reached on foot (taxi).
 */
public class FootSurroundingTab extends SurroundingTab {
}
