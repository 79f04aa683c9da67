/* Stand-in for the support library's ArrayMap (obfuscated name a): an insertion-ordered map. */
package android.support.v4.f;

import java.util.LinkedHashMap;

public class a<K, V> extends LinkedHashMap<K, V> {
}
