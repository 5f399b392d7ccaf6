/*
 * Runnable that passes its three stored ints, in constructor order, to pageListener.onSizeChanged.
 * pageListener is read when the task runs, not when it is built, so it must be set at that time.
 */
package com.obbelix.tutor.ui.views;

class SizeChangedNotifier implements Runnable {

    final CommHtmlView htmlView;
    final int firstValue;
    final int secondValue;
    final int thirdValue;

    SizeChangedNotifier(CommHtmlView htmlView, int firstValue, int secondValue, int thirdValue) {
        this.htmlView = htmlView;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public void run() {
        htmlView.pageListener.onSizeChanged(firstValue, secondValue, thirdValue);
    }
}
