// Stand-in for RxActivityResult (rx_activity_result2.RxActivityResult): starts an activity for a
// result from a headless fragment added to the given activity, and emits the result once on an
// RxJava 2 Observable.
package rx_activity_result2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class RxActivityResult {

    private RxActivityResult() {
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity);
    }

    public static final class Builder<T extends Activity> {

        private final T activity;

        Builder(T activity) {
            this.activity = activity;
        }

        /** Starts the intent when subscribed; emits its Result and completes when it finishes. */
        public Observable<Result<T>> startIntent(Intent intent) {
            return Observable.create(emitter -> {
                if (activity == null) {
                    emitter.onError(new IllegalStateException("RxActivityResult.on(null)"));
                    return;
                }
                ResultFragment<T> fragment = new ResultFragment<>();
                fragment.intent = intent;
                fragment.emitter = emitter;
                activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
            });
        }
    }

    /** Starts the intent once attached and removes itself when the result comes back. */
    @SuppressWarnings("deprecation")
    public static final class ResultFragment<T extends Activity> extends Fragment {

        private static final int REQUEST_CODE = 0x5254;

        Intent intent;
        ObservableEmitter<Result<T>> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                // Recreated by the system without its caller: nobody waits for a result.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onNext(new Result<>(resultCode));
                emitter.onComplete();
            }
        }
    }
}
