/*
 * Runnable posted by CommHtmlWebClient on a load error; it passes the failing URL, stored as
 * description, to the view's errorListener.
 */
package com.obbelix.tutor.ui.views;

/**
 * 加载错误监听器
 *
 */
class PageErrorNotifier implements Runnable {

    final CommHtmlWebClient webClient;
    final String description;

    PageErrorNotifier(CommHtmlWebClient outer, String url) {
        this.webClient = outer;
        this.description = url;
    }

    @Override
    public void run() {
        webClient.htmlView.errorListener.onError(description);
    }
}
