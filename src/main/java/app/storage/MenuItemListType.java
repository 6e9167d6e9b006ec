package app.storage;

import java.util.List;

/**
 * Subclassing keeps the List<MenuItem2> type argument readable at runtime despite erasure.
 */
final class MenuItemListType extends TypeToken2<List<MenuItem2>> {

}
