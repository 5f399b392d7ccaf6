package com.obbelix.tutor.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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

  /**
   * Codes 109, 110, 111, 112 and 115 queue themselves again, so each runs as a loop until its stop
   * condition.
   */
  @Override
  public void handleMessage(Message paramMessage) {
    // 2003 is the end code unless the card type reaches the default case, which uses 2004.
    int endCode = 2003;
    switch (paramMessage.what) {
    case 102: {
      long delay = (Long) paramMessage.obj;
      this.session.requestTeacher(delay);
      break;
    }
    case 103:
      this.session.refreshLive();
      break;
    case 104: {
      int index = (Integer) paramMessage.obj;
      // An index past the end of liveImages is ignored.
      if (index < this.session.liveImages.size()) {
        LiveImage localLiveImage = (LiveImage) this.session.liveImages.get(index);
        if (localLiveImage.getType() == 11) {
          this.session.reuploadImage(localLiveImage.getUploadTask());
          break;
        }
        this.session.liveFlow.startQuestion(this.session.questionId, this.session.questionImage);
      }
      break;
    }
    case 106:
      this.session.checkLive();
      break;
    case 109:
      if (LiveManager.LiveStatus.TC_WAIT.compareTo(LiveManager.getInstance().getStatus()) == 0) {
        // Only in TC_WAIT: each tick adds 1 to 5 to the count and waits 100 ms longer than the
        // last. Intervals 500, 600 and 700 add up to 1800 ms waited. Reaching maxWaitMillis fires
        // the timeout instead of queuing another tick.
        this.session.dispensingCount = this.session.dispensingCount + (new Random().nextInt(5) + 1);
        this.session.waitedMillis = this.session.waitedMillis + this.session.dispensingInterval;
        this.session.dispensingInterval = this.session.dispensingInterval + 100;
        if (this.session.waitedMillis < this.session.maxWaitMillis) {
          this.session.messageView.setDispensing(this.session.dispensingCount);
          this.session.handler.sendEmptyMessageDelayed(109, this.session.dispensingInterval);
          break;
        }
        this.session.waitTimeout.onTimeout();
      }
      break;
    case 110:
      // Repeats every 500 ms until the status is DISCONNECT.
      if (LiveManager.LiveStatus.DISCONNECT.compareTo(LiveManager.getInstance().getStatus()) != 0) {
        this.session.connectingTicks++;
        this.session.messageView.updateConnecting(this.session.connectingState, this.session.connectingTicks);
        this.session.refreshConnecting();
        this.session.handler.sendEmptyMessageDelayed(110, 500L);
      }
      break;
    case 111:
      if (LiveManager.LiveStatus.TC_WAIT.compareTo(LiveManager.getInstance().getStatus()) == 0) {
        int minutes = this.session.passSeconds / 60;
        int seconds = this.session.passSeconds % 60;
        StringBuffer localStringBuffer = new StringBuffer();
        // Zero-padded mm:ss, e.g. 75 seconds gives "01:15". Minutes are not capped at two digits.
        localStringBuffer.append(minutes < 10 ? "0" + minutes : String.valueOf(minutes)).append(":")
            .append(seconds < 10 ? "0" + seconds : String.valueOf(seconds));
        this.session.messageView.setBottomTitlePassTimeText(localStringBuffer.toString());
        this.session.passSeconds++;
        // The counter is raised after display, so the timeout fires just after maxPassSeconds - 1
        // is shown.
        if (this.session.passSeconds == this.session.maxPassSeconds) {
          this.session.waitTimeout.onTimeout();
          break;
        }
        this.session.handler.sendEmptyMessageDelayed(111, 1000L);
      }
      break;
    case 112: {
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
      if (this.session.getActivity() != null) {
        this.session.setLoadingText(
            String.format(this.session.getActivity().getString(R.string.live_loading_connected), localStringBuilder.toString()));
      }
      this.session.handler.sendEmptyMessageDelayed(112, 500L);
      break;
    }
    case 114:
      this.session.liveFlow.switchState(1);
      break;
    case 115: {
      // Queued again before the checks, including on the tick that ends the live.
      this.session.handler.sendEmptyMessageDelayed(115, 1000L);
      this.session.remainTimeView.setText(this.session.timeInfo.getRemainTimeText());
      long remain = this.session.timeInfo.getRemainSeconds();
      if (remain <= 0L) {
        String reason;
        switch (this.session.timeInfo.getCardType()) {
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
        LiveManager.getInstance().endLive(true, endCode, reason);
        break;
      }
      // During the last 120 seconds the tip under id 1001 is refreshed every tick.
      if (remain <= 120L) {
        String tip = this.session.timeInfo.getRemainTip(remain);
        this.session.showTip(1001, tip, -1L);
      }
      break;
    }
    default:
      break;
    }
  }
}
