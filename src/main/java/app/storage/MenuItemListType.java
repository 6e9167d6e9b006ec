/*
 * Captures the generic type List<MenuItem2>, which MenuItem2 exposes as LIST_TYPE.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;
import java.util.List;

final class MenuItemListType extends TypeToken<List<MenuItem2>> {

}
