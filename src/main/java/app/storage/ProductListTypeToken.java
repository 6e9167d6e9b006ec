/*
 * Gson type token for ArrayList<LayoutBlock>, used to decode stored layout blocks.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.model.catalog.LayoutBlock;

import java.util.ArrayList;

final class ProductListTypeToken extends TypeToken<ArrayList<LayoutBlock>> {
}
