package com.obbelix.tutor.live;

class ViewSessionRunnable implements Runnable {
  final SessionLiveCallback callback;

  ViewSessionRunnable(SessionLiveCallback paramCallback) {
    this.callback = paramCallback;
  }

  @Override
  public void run() {
    // Opens the drawing board's first page for the session's orderId when run.
    this.callback.session.drawView.setDocumentKey(this.callback.session.orderId);
  }
}
