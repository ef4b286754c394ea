package io.belrilix.logoquizsyrosedition.util;

import android.content.Context;

import com.android.vending.billing.InAppBillingService;

/**
 * Buys in-app products through Google Play's billing service and reports each outcome as an
 * IabResult.
 */
public class IabHelper {

    private Context mContext;

    public IabHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns the result of a paid purchase. A purchase that is not paid throws IabException with
     * the billing service's response, so the caller must handle it before giving anything.
     */
    public IabResult purchase(String sku) throws IabException {
        int response = InAppBillingService.purchase(mContext.getPackageName(), sku);
        if (response != InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Purchase of " + sku + " was not paid (response " + response + ")");
        }
        return new IabResult(response, "Purchase of " + sku + " is paid");
    }

}
