package com.ts.main.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the head unit's MainUI service (package com.ts.MainUI), which is not part of this
 * app: it only remembers the modes that the player entered. Runs and tests hand it to Robolectric
 * for the android.intent.action.MAIN_UI bind.
 */
public class MainUIStandIn extends ITsCommon.Stub {

	public final List<Integer> modes = new ArrayList<Integer>();

	@Override
	public void EnterMode(int mode) {
		modes.add(mode);
	}
}
