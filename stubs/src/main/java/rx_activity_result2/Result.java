// Stand-in for RxActivityResult's Result (rx_activity_result2.Result): the result code an activity
// started by RxActivityResult finished with.
package rx_activity_result2;

import android.app.Activity;

public class Result<T extends Activity> {

    private final int resultCode;

    Result(int resultCode) {
        this.resultCode = resultCode;
    }

    public int resultCode() {
        return resultCode;
    }
}
