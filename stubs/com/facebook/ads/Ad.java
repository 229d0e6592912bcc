// Stand-in for the Facebook Audience Network SDK's Ad type (an ad service, not served here).
package com.facebook.ads;

public interface Ad {
}
