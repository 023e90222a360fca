// Stand-in for RxCache's EvictDynamicKey (io.rx_cache2.EvictDynamicKey): true drops the reply
// cached under the call's DynamicKey, so the loader runs again.
package io.rx_cache2;

public class EvictDynamicKey {

    private final boolean evict;

    public EvictDynamicKey(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
