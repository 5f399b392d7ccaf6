/*
 * Receives share outcomes from the channels and screens: -1 marks an error or a cancel, and Weibo
 * success passes Activity.RESULT_OK with null data.
 */
package com.obbelix.bangbang.share.channel;

import java.util.HashMap;

public interface ShareCallback
{
    public void notifyResult(ShareChannel channel, int status);

    public void notifyError(ShareChannel channel, int status, Throwable e);

    public void notifyResultWithData(ShareChannel shareChannel, int resultOk, HashMap<String, Object>  data);
}
