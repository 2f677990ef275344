/** Stand-in for the Adjust SDK's AdjustEvent (not served by the registries used here): plain fields for a run to read. */
package com.adjust.sdk;

public class AdjustEvent {

    public final String token;
    public Double revenue;
    public String currency;
    public String orderId;

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
