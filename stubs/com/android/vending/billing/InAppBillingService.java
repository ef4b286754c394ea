package com.android.vending.billing;

/**
 * Stand-in for Google Play's in-app billing service, a host that is not rebuilt here: it answers
 * every purchase as not paid (cancelled by the user). Only a test's own call to
 * {@link #setPaidForTest(boolean)} makes it answer paid.
 */
public final class InAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static boolean paid = false;

    private InAppBillingService() {
    }

    /** Returns the billing response code of buying the product for the package. */
    public static int purchase(String packageName, String sku) {
        return paid ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_USER_CANCELED;
    }

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }
}
