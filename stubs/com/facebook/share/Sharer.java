/** Stand-in for Facebook's SDK (a sign-in service, not rebuilt). */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
