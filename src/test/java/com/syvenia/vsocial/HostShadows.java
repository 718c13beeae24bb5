package com.syvenia.vsocial;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host side: lets the framework's own TabActivity, TabHost and LocalActivityManager embed activities
 * under Robolectric. Robolectric's shadows of these classes never start a tab's activity, and
 * ActivityThread.startActivityNow asks for a system context that this host has not; a phone has no
 * SDK sandbox activities, so that check answers false.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class HostShadows {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// No intent is a sandbox one, so startActivityNow goes on without a system context.
		return false;
	}

	/** The framework's TabHost, unshadowed. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** The framework's TabSpec, unshadowed. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The framework's ActivityGroup, unshadowed. */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/** The framework's TabActivity, unshadowed. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}
}
