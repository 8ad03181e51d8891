package billing;

/**
 * Stand-in for the app store's in-app billing, which can't be had here. It answers that nothing
 * was paid; only a test's own call to SetPaid changes that.
 */
public class InAppBilling {
    private static final InAppBilling instance = new InAppBilling();
    private boolean mPaid = false;

    public static InAppBilling getInstance() {
        return instance;
    }

    public boolean IsBillingSupported() {
        return true;
    }

    /**
     * Returns whether the product was paid for.
     */
    public synchronized boolean Purchase(String productId) {
        return mPaid;
    }

    public synchronized void SetPaid(boolean paid) {
        mPaid = paid;
    }
}
