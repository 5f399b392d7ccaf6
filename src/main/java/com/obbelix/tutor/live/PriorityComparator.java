/*
 * Orders PriorityMessage objects by priority, highest first, so the head of LiveMessageQueue's
 * PriorityQueue is the message with the largest priority. For priorities 5 and 3 it returns -1,
 * putting 5 first. Equal priorities return 0, which leaves their order to the queue. The queue
 * passed to the constructor is not kept.
 */
package com.obbelix.tutor.live;

import com.obbelix.tutor.live.model.PriorityMessage;

import java.util.Comparator;

class PriorityComparator implements Comparator<PriorityMessage> {
  PriorityComparator(LiveMessageQueue paramLiveMessageQueue) {
  }

  public int comparePriority(PriorityMessage paramPriorityMessage1, PriorityMessage paramPriorityMessage2) {
    int i = -1;
    if (paramPriorityMessage1.priority - paramPriorityMessage2.priority > 0)
      return i;
    if (paramPriorityMessage1.priority - paramPriorityMessage2.priority < 0)
      return 1;
    return 0;
  }

  @Override
  public int compare(PriorityMessage paramPriorityMessage1, PriorityMessage paramPriorityMessage2) {
    return comparePriority(paramPriorityMessage1, paramPriorityMessage2);
  }
}
