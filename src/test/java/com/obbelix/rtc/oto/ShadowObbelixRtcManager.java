package com.obbelix.rtc.oto;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Where ObbelixRtcManager loads its native libraries, the program under Robolectric reaches the RTC
 * stand-in (stubs/com/obbelix/rtc/oto/RtcEngine). Natives not bound here accept the call and return 0.
 */
@Implements(ObbelixRtcManager.class)
public class ShadowObbelixRtcManager {
	@RealObject
	ObbelixRtcManager real;
	RtcEngine engine;

	@Implementation
	protected int fun_30eab24f4b00429e8cd7140da27da4d4(Context context) {
		engine = new RtcEngine(real);
		return 0;
	}

	@Implementation
	protected int fun_d15564ff006a44fb91ef32e2f13e8626(int connId, int redirectId, String serverIp, int serverPort,
			String backServerIp, int backServerPort, int redirect, int p2p, String profile, byte[] signature) {
		return engine.connect(connId, serverIp, serverPort, backServerIp, backServerPort, profile);
	}

	@Implementation
	protected int fun_8bec990f94ea4265b11ff9e3ac88b4a2() {
		return engine.disconnect();
	}

	@Implementation
	protected int fun_a23bb29e60414d74bee7ca5c168b3154() {
		return engine.disconnect();
	}
}
