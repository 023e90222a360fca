// Stand-in for RxCache's Reply (io.rx_cache2.Reply): the data a provider method answers with.
package io.rx_cache2;

public class Reply<T> {

    private final T data;

    public Reply(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
