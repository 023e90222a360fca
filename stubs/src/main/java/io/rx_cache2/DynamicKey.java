// Stand-in for RxCache's DynamicKey (io.rx_cache2.DynamicKey): the key that keeps one cached reply
// apart from another of the same provider method.
package io.rx_cache2;

public class DynamicKey {

    private final Object dynamicKey;

    public DynamicKey(Object dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }
}
