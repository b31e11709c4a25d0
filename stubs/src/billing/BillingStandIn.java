// Stand-in for the payment step of buying a book or a package (the real payment gateway cannot run
// here). It always answers "unpaid"; only code in package billing (tests) can change the answer.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingStandIn {
    static boolean paid = false;

    public interface Callback {
        void onResult(boolean paid);
    }

    public static void pay(Activity activity, String item, String amount, Callback callback) {
        boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answer));
    }
}
