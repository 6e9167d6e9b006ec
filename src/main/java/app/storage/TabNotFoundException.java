/*
 * Thrown by TabController.openTab when no tab has the requested id.
 */
package app.storage;

public final class TabNotFoundException extends UriNotHandledException {

}
