/*
 * Keeps one process-wide list of objects that can release memory and passes a trim level to all of
 * them. Components join and leave through Fresco's MemoryTrimmableRegistry interface, and trimAll
 * forwards a MemoryTrimType to each registered one in registration order.
 */
package cn.galbelor.zuiyouLite.common.image;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryTrimRegistry implements MemoryTrimmableRegistry {

    private MemoryTrimRegistry() {

    }

    /**
     * Holder-class idiom: the instance is created on first call, and JVM class initialization
     * makes that creation thread-safe.
     */
    public static MemoryTrimRegistry getInstance() {
        return MemoryTrimRegistry.InstanceHolder.instance;
    }

    /**
     * Copy-on-write, so registering or unregistering during trimAll cannot throw
     * ConcurrentModificationException. Duplicates are kept, and remove drops only the first match.
     */
    private List<MemoryTrimmable> trimmables = new CopyOnWriteArrayList<>();

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.add(trimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.remove(trimmable);
    }

    public void trimAll(MemoryTrimType type) {
        for (MemoryTrimmable trimmable : trimmables) trimmable.trim(type);
    }

    private static class InstanceHolder {
        private static final MemoryTrimRegistry instance = new MemoryTrimRegistry();
    }
}
