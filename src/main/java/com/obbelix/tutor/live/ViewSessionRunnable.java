package com.obbelix.tutor.live;

class ViewSessionRunnable implements Runnable {
  final SessionCallback callback;

  ViewSessionRunnable(SessionCallback paramCallback) {
    this.callback = paramCallback;
  }

  @Override
  public void run() {
    // Joins the rtcClient room for the session's orderId when run.
    this.callback.session.rtcClient.joinRoom(this.callback.session.orderId);
  }
}
