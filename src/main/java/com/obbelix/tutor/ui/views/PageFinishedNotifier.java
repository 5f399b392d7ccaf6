/*
 * Runnable posted by CommHtmlWebClient after a page finishes; it passes that page's URL to the
 * view's pageListener.
 */
package com.obbelix.tutor.ui.views;

class PageFinishedNotifier implements Runnable {

    final CommHtmlWebClient webClient;
    final String url;

    PageFinishedNotifier(CommHtmlWebClient outer, String url) {
        this.webClient = outer;
        this.url = url;
    }

    @Override
    public void run() {
        webClient.htmlView.pageListener.onPageFinished(url);
    }
}
