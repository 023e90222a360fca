// Stand-in for RxErrorHandler's ErrorHandleSubscriber
// (me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber): an RxJava 2 Observer whose errors go
// to the RxErrorHandler given (none when it is null); subclasses handle onNext.
package me.jessyan.rxerrorhandler.handler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public abstract class ErrorHandleSubscriber<T> implements Observer<T> {

    private final RxErrorHandler errorHandler;

    public ErrorHandleSubscriber(RxErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable t) {
        if (errorHandler != null) {
            errorHandler.handleError(t);
        }
    }
}
