/* Stand-in for the AdHub ad SDK (com.hubcloud.adhubsdk): a loaded native ad. */
package com.hubcloud.adhubsdk;

import java.util.ArrayList;

public interface NativeAdResponse {
	ArrayList<String> getImageUrls();
}
