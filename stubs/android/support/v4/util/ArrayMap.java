/* Stand-in for the support library's ArrayMap: an insertion-ordered map. */
package android.support.v4.util;

import java.util.LinkedHashMap;

/**
 * Iterates in insertion order; the library's ArrayMap iterates in key hash order.
 */
public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
}
