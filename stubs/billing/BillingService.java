package billing;

/**
 * Stand-in for the Alipay and card billing services, which can't be had here. Every payment
 * comes back unpaid; only a test's own call to {@link #answerPaid} makes payments come back paid.
 */
public final class BillingService {
    public interface Callback {
        void onResult(boolean paid, String transactionId, String message);
    }

    public static final BillingService ALIPAY = new BillingService("alipay");
    public static final BillingService CARD = new BillingService("card");

    private final String name;
    private boolean paid;
    private int count;

    private BillingService(String name) {
        this.name = name;
    }

    /** For tests: whether the payments that follow come back paid. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(String order, String amount, Callback callback) {
        if (paid) {
            callback.onResult(true, name + "-" + (++count), "");
        } else {
            callback.onResult(false, null, name + ": not paid");
        }
    }
}
