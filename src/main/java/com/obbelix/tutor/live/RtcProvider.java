package com.obbelix.tutor.live;

import com.obbelix.live.LiveManager;
import com.obbelix.rtc.RectProcessor;

class RtcProvider implements LiveManager.RtcSupplier {
  final LiveViewSession session;

  RtcProvider(LiveViewSession paramViewSession) {
    this.session = paramViewSession;
  }

  @Override
  public RectProcessor getRtcClient() {
    // Reads session.drawView on each call, so a replaced board is what gets returned.
    return this.session.drawView;
  }
}
