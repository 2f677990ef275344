/*
 * Callbacks for the three review prompt buttons: review, wait and refuse.
 */
package com.valtavo.msdk.util;

public interface storeReviewListener {

    public void onClickReview();

    public void onClickWait();

    public void onClickRefuse();
}
