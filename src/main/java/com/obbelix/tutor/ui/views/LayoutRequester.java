/*
 * Runnable that calls requestLayout on the wrapped CommHtmlView each time it is run.
 */
package com.obbelix.tutor.ui.views;

class LayoutRequester implements Runnable {

    final CommHtmlView htmlView;

    LayoutRequester(CommHtmlView htmlView) {
        this.htmlView = htmlView;
    }

    @Override
    public void run() {
        htmlView.requestLayout();
    }
}
