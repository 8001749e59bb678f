// Stand-in for Google+ sharing: reads back the link id that SoundManager.getDeepLinkIntent puts in the intent.
package com.google.android.gms.plus;

import android.content.Intent;

public class PlusShare {

	public static String getDeepLinkId(Intent intent) {
		return intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
	}
}
