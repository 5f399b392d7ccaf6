/*
 * Holds the live messages waiting to be shown and reports the highest-priority one to a single
 * OnQueueChangeListener after every change. Messages are keyed by id, so adding an id that is
 * already queued updates its text and priority in place. addDelayedMessage also starts a
 * MessageTimer for that id, cancelling any earlier one, and the timer removes the message when it
 * runs out. After destroy the listener is null, so adds and removes do nothing.
 */
package com.obbelix.tutor.live;

import android.annotation.SuppressLint;

import com.obbelix.tutor.live.model.PriorityMessage;
import com.obbelix.util.CountDownTimer;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;

/**
 * 直播消息队列
 */
@SuppressLint("UseSparseArrays")
public class LiveMessageQueue {

    /**
     * 消息：当前展示的消息
     */
    private PriorityMessage currentMessage;

    /**
     * Timer map.
     */
    private Map<Integer, MessageTimer> timers = Collections
            .synchronizedMap(new HashMap<Integer, LiveMessageQueue.MessageTimer>());

    /**
     * Comparator.
     */
    private Comparator<PriorityMessage> comparator = new PriorityComparator(this);

    /**
     * 优先队列.
     */
    private Queue<PriorityMessage> queue = new PriorityQueue<PriorityMessage>(7, comparator);

    /**
     * 监听.
     */
    private OnQueueChangeListener listener;

    public LiveMessageQueue() {
    }

    public void setListener(OnQueueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Messages are dropped while no listener is set. Duplicates are matched on id only. The match
     * is removed and re-added so the heap reorders it for its new priority, and the loop returns
     * at once, so the iterator is not used after the queue changes.
     */
    public void addMessage(PriorityMessage message) {
        if (listener == null || message == null) {
            return;
        }

        // 去重.
        for (PriorityMessage m : queue) {
            if (m.id == message.id) {
                queue.remove(m);
                m.message = message.message;
                m.priority = message.priority;
                queue.add(m);
                currentMessage = queue.peek();
                listener.onMessageChanged(currentMessage);
                return;
            }
        }

        // The listener is told after every add, even when the head did not change.
        queue.add(message);
        currentMessage = queue.peek();
        listener.onMessageChanged(currentMessage);
    }

    public void addDelayedMessage(PriorityMessage message, long delay) {
        if (message == null) {
            return;
        }
        addMessage(message);

        // A delay of 0 or less leaves the message queued until removeMessage is called. The timer
        // ticks every 1000 ms, but only onFinish acts.
        if (delay > 0 && timers != null) {
            MessageTimer timer = new MessageTimer(delay, 1000, message.id);
            MessageTimer old = timers.put(message.id, timer);
            if (old != null) {
                old.cancel();
            }
            timer.start();
        }
    }

    /**
     * Removes every queued message with this id, then reports the new head, or null when the queue
     * is empty. It does not cancel the timer for that id.
     */
    public void removeMessage(int id) {
        if (listener == null) {
            return;
        }

        Iterator<PriorityMessage> iterator = queue.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id == id) {
                iterator.remove();
            }
        }

        currentMessage = queue.peek();
        if (currentMessage != null) {
            listener.onMessageChanged(currentMessage);
        } else {
            listener.onMessageChanged(null);
        }
    }

    public void destroy() {
        queue.clear();
        if (timers != null) {
            Set<Map.Entry<Integer, MessageTimer>> sets = timers.entrySet();
            Iterator<Map.Entry<Integer, MessageTimer>> iterator = sets.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, MessageTimer> entry = iterator.next();
                MessageTimer timer = entry.getValue();
                timer.cancel();
            }

        }
        timers = null;
        listener = null;
    }

    class MessageTimer extends CountDownTimer {
        private int messageId;

        public MessageTimer(long millisInFuture, long countDownInterval, int id) {
            super(millisInFuture, countDownInterval);
            messageId = id;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * When the delay runs out, the message is removed and the listener receives the new head.
         */
        @Override
        public void onFinish() {
            if (timers.get(messageId) != null) {
                timers.get(messageId).cancel();
            }
            removeMessage(messageId);
        }
    }

    public interface OnQueueChangeListener {
        /**
         * 当前消息发生变化，队列为空时为null
         */
        void onMessageChanged(PriorityMessage msg);
    }
}
