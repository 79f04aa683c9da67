/*
 * Holds one process-wide latency map keyed by string, together with a timestamp, and callers set
 * and read the two separately. The map reference is stored and returned as given, and both values
 * start unset (null and zero).
 */
package secure.billing;

import java.util.Map;

public class LatencyCache {
    private Map<String, Integer> latencyMap;
    private long timestamp;

    private static class LatencyCacheHolder {
        private static final LatencyCache instance = new LatencyCache();
    }

    public static LatencyCache getInstance() {
        return LatencyCacheHolder.instance;
    }

    public Map<String, Integer> getLatencyMap() {
        return latencyMap;
    }

    public void setLatencyMap(Map<String, Integer> latencyMap) {
        this.latencyMap = latencyMap;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
