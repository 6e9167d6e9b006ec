/*
 * App-level preference store; all behaviour is inherited from MobileShopPrefs.
 */
package app.storage;

import de.rendavia.mticket.sharedprefs.MobileShopPrefs;

public final class AppPrefs extends MobileShopPrefs {
}
