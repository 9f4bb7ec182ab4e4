// Stand-in for the LeadBolt AdController (not on Maven Central): keeps its section id and counts the
// notification and icon ads asked for. No ad is shown and nothing goes to a network.
package com.pad.android.xappad;

import android.content.Context;

public class AdController {
	public static int notifications, icons;
	public static String lastSectionId;

	public AdController(Context context, String sectionId) {
		lastSectionId = sectionId;
	}

	public void loadNotification() {
		notifications++;
	}

	public void loadIcon() {
		icons++;
	}
}
