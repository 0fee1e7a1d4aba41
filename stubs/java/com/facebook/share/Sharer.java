// Stand-in for the Facebook SDK's Sharer: only its result type, which the share callback receives.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
