/*
 * Runs once ending the live session has completed. It stops the call while the activity is still
 * attached, opens RatingActivity with the order id, the end result and the teacher id as a string,
 * then exits the live session. The arguments passed to onResult are ignored.
 */
package com.obbelix.tutor.live;

import android.content.Intent;

import com.obbelix.live.model.EndLiveModel;
import com.obbelix.tutor.live.activity.RatingActivity;

class EndLiveCallback implements LiveMediaUtils.ResultCallback {
  final LiveViewSession session;
  final EndLiveModel endResult;

  EndLiveCallback(LiveViewSession paramViewSession, EndLiveModel paramEndLiveModel) {
    this.session = paramViewSession;
    this.endResult = paramEndLiveModel;
  }

  @Override
  public void onResult(Object... paramArrayOfObject) {
    // When the activity has detached, stopCall is skipped, but the rating screen still opens.
    if (this.session.isActivityAttached())
      this.session.stopCall();
    Intent localIntent = new Intent(this.session.getContext(), RatingActivity.class);
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when getContext() is not an Activity.
    localIntent.addFlags(268435456);
    localIntent.putExtra("order_id", this.session.orderId);
    localIntent.putExtra("live_end_result", this.endResult);
    localIntent.putExtra("techer_uid", String.valueOf(this.session.teacherId));
    this.session.getContext().startActivity(localIntent);
    this.session.exitLive();
  }
}
