/*
 * Dispatches the live screen's timed events by message code, reading and writing counters held on
 * the shared LiveViewSession. Codes 109, 110, 111, 112 and 115 reschedule themselves through
 * session.handler. They stop when the LiveManager status no longer fits or a limit is reached. The
 * other codes run a single session action, and codes without a case are ignored.
 */
package com.obbelix.tutor.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;

import com.obbelix.bangbang.model.LiveImage;
import com.obbelix.live.LiveManager;
import com.obbelix.tutor.R;

import java.util.Random;

class LiveViewHandler extends Handler {
  final LiveViewSession session;

  LiveViewHandler(LiveViewSession paramViewSession, Looper paramLooper) {
    super(paramLooper);
    this.session = paramViewSession;
  }

  @Override
  public void handleMessage(Message paramMessage) {
    // Stays 2003 unless case 115 falls to its default balance type, which uses 2004.
    int endCode = 2003;
    switch (paramMessage.what) {
    case 102: {
      // obj must be a Long here and an Integer for 104, or the cast throws.
      long delay = (Long) paramMessage.obj;
      this.session.scheduleAutoHide(delay);
      break;
    }
    case 103:
      this.session.hideCallPanel();
      break;
    case 104: {
      int index = (Integer) paramMessage.obj;
      // An index past the end of images is ignored.
      if (index < this.session.images.size()) {
        LiveImage localLiveImage = (LiveImage) this.session.images.get(index);
        // An image of type 11 is passed to onUploadSuccess with its upload task. Any other type
        // fetches the stem for the session's answerId and subject.
        if (localLiveImage.getType() == 11) {
          this.session.onUploadSuccess(localLiveImage.getUploadTask());
          break;
        }
        this.session.liveFlow.fetchStem(this.session.answerId, this.session.subject);
      }
      break;
    }
    case 106:
      this.session.checkEventState();
      break;
    case 109:
      if (LiveManager.LiveStatus.TC_WAIT.compareTo(LiveManager.getInstance().getStatus()) == 0) {
        // Only in TC_WAIT: each tick adds 1 to 5 to the count and waits 100 ms longer than the
        // last. Intervals 500, 600 and 700 add up to 1800 ms waited. Reaching dispenseTimeMs fires
        // the timeout instead of queuing another tick.
        this.session.elapsedCount = this.session.elapsedCount + (new Random().nextInt(5) + 1);
        this.session.retryCount = this.session.retryCount + this.session.intervalMs;
        this.session.intervalMs = this.session.intervalMs + 100;
        if (this.session.retryCount < this.session.dispenseTimeMs) {
          this.session.messageView.setDispensing(this.session.elapsedCount);
          this.session.handler.sendEmptyMessageDelayed(109, this.session.intervalMs);
          break;
        }
        this.session.liveListener.onTeacherTimeout();
      }
      break;
    case 110:
      if (LiveManager.LiveStatus.DISCONNECT.compareTo(LiveManager.getInstance().getStatus()) != 0) {
        // Runs every 500 ms until the status is DISCONNECT, raising tipCount by one each time and
        // showing it together with grabCount.
        this.session.tipCount++;
        this.session.messageView.showQueueProgress(this.session.grabCount, this.session.tipCount);
        this.session.handler.sendEmptyMessageDelayed(110, 500L);
      }
      break;
    case 111:
      if (LiveManager.LiveStatus.TC_WAIT.compareTo(LiveManager.getInstance().getStatus()) == 0) {
        // Formats waitSeconds as mm:ss, padding each part with a zero; 75 shows as 01:15. Minutes
        // of 100 or more print all their digits.
        int minutes = this.session.waitSeconds / 60;
        int seconds = this.session.waitSeconds % 60;
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append(minutes < 10 ? "0" + minutes : String.valueOf(minutes)).append(":")
            .append(seconds < 10 ? "0" + seconds : String.valueOf(seconds));
        this.session.messageView.setBottomTitlePassTimeText(localStringBuffer.toString());
        this.session.waitSeconds++;
        // The counter is raised after display, so the timeout fires just after dispenseTimeSeconds - 1
        // is shown.
        if (this.session.waitSeconds == this.session.dispenseTimeSeconds) {
          this.session.liveListener.onTeacherTimeout();
          break;
        }
        this.session.handler.sendEmptyMessageDelayed(111, 1000L);
      }
      break;
    case 112: {
      // On DISCONNECT, any queued 112 is removed and the loop ends.
      if (LiveManager.LiveStatus.DISCONNECT.compareTo(LiveManager.getInstance().getStatus()) == 0) {
        this.session.handler.removeMessages(112);
        break;
      }
      this.session.reviewTicks++;
      StringBuilder localStringBuilder = new StringBuilder("<br>老师正在审题");
      // Ticks cycle 1, 2, 0, showing one, two and three dots. &nbsp; pads each to three characters
      // so the text keeps its width.
      int k = this.session.reviewTicks % 3;
      if (k == 1) {
        localStringBuilder.append(".&nbsp;&nbsp;");
      } else if (k == 2) {
        localStringBuilder.append("..&nbsp;");
      } else if (k == 0) {
        localStringBuilder.append("...");
      }
      // The title is skipped while no activity is attached, but the next tick is still scheduled.
      if (this.session.getActivity() != null) {
        this.session.messageView.setTopTitle(Html.fromHtml(
            String.format(this.session.getActivity().getString(R.string.live_loading_connected), localStringBuilder.toString())));
      }
      this.session.handler.sendEmptyMessageDelayed(112, 500L);
      break;
    }
    case 114:
      this.session.liveFlow.checkVolumeLevel(1);
      break;
    case 115: {
      // Refreshes the elapsed time every second. A remaining balance of 0 or less ends the live
      // with a reason chosen by balance type.
      this.session.timeCountText.setText(this.session.orderInfo.formatElapsedTime());
      long remain = this.session.orderInfo.getRemainingBalance();
      if (remain <= 0L) {
        String reason;
        switch (this.session.orderInfo.getBalanceType()) {
        case 1:
          reason = "包月到期，结束答疑";
          break;
        case 2:
          reason = "限时卡到期，结束答疑";
          break;
        case 3:
          reason = "课时用完，结束答疑";
          break;
        default:
          endCode = 2004;
          reason = "正常结束答疑";
          break;
        }
        // The counter stops here: endLive is sent once.
        LiveManager.getInstance().endLive(true, endCode, reason);
        break;
      }
      this.session.handler.sendEmptyMessageDelayed(115, 1000L);
      // Once 120 or less remains, the tip from buildBalanceTip is sent on every tick as priority
      // message 1001 with -1.
      if (remain <= 120L) {
        String tip = this.session.orderInfo.buildBalanceTip(remain);
        this.session.sendPriorityMessage(1001, tip, -1L);
      }
      break;
    }
    default:
      break;
    }
  }
}
