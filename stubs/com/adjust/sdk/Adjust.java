/** Stand-in for the Adjust SDK (not served by the registries used here): tracked events are kept in {@link #events} and printed. */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {

    public static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<AdjustEvent>());

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
        System.out.println("Adjust event: token=" + event.token + " revenue=" + event.revenue
                + " currency=" + event.currency + " orderId=" + event.orderId);
    }
}
