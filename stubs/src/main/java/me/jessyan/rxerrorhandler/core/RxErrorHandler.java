// Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler.core.RxErrorHandler): hands every stream
// error that reaches an ErrorHandleSubscriber to one listener.
package me.jessyan.rxerrorhandler.core;

public class RxErrorHandler {

    private final ErrorListener listener;

    public RxErrorHandler(ErrorListener listener) {
        this.listener = listener;
    }

    public void handleError(Throwable error) {
        listener.handleResponseError(error);
    }

    public interface ErrorListener {

        void handleResponseError(Throwable error);
    }
}
