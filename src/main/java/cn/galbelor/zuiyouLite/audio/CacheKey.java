/*
 * Identifies a cached item by name and size. Equality and hashing use only those two fields, so
 * timestamp never affects a match. Keys from the two-argument constructor keep size 0 until it is
 * set.
 */
package cn.galbelor.zuiyouLite.audio;

public class CacheKey {

    public long size;
    public String name;
    public long timestamp;

    public CacheKey() {
    }

    public CacheKey(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (int) (size ^ (size >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        CacheKey cacheKey = (CacheKey) obj;

        if (size != cacheKey.size) return false;
        // A null name matches only another null name.
        return name != null ? name.equals(cacheKey.name) : cacheKey.name == null;
    }
}
