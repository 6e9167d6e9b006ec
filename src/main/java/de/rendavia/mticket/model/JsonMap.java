/*
 * String-keyed HashMap of arbitrary values that adds nothing to its parent.
 */
package de.rendavia.mticket.model;

import java.util.HashMap;

public class JsonMap extends HashMap<String, Object> {
}
