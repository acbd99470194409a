// Billing stand-in: a plain replacement for a payment service, so that the pay test can run.
// Every payment is answered unpaid; only a test's own call to setPaysForTest makes it pay.
package billing;

import android.os.Handler;
import android.os.Looper;

public class BillingService {
    private static boolean pays = false;

    public interface PayCallback {
        void onPayResult(String payId, boolean paid);
    }

    /**
     * For tests only.
     */
    public static void setPaysForTest(boolean paysForTest) {
        pays = paysForTest;
    }

    /**
     * Answers later on the main looper.
     */
    public static void pay(final String payId, String name, String price, final PayCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(payId, pays);
            }
        }, 300);
    }
}
