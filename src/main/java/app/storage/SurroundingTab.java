package app.storage;

/**
 * The surroundings view a km route leg offers (see kmRoute.createSurroundingTab()); the subclass
 * tells which kind of surroundings the leg shows.
 */
public abstract class SurroundingTab {
}
