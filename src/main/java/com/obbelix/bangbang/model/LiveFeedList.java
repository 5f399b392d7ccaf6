/*
 * Turns the raw LiveFeedResponse list into LiveFeed objects on first demand and caches them in
 * realList. Each response's order id becomes the feed id, and its teacher images become draw
 * pages. Each user image path becomes a LiveImage marked as uploaded.
 */
package com.obbelix.bangbang.model;

import java.util.ArrayList;
import java.util.List;

public class LiveFeedList extends BBObject {

    private static final long serialVersionUID = 5229911711599945279L;

    private List<LiveFeedResponse> list;

    private List<LiveFeed> realList;

    public List<LiveFeed> getFeeds() {
        // Only a non-empty cache is reused; an empty cache rebuilds, but once list has been
        // released the rebuild yields a new empty list.
        if (realList != null && realList.size() > 0) {
            return realList;
        } else {
            realList = new ArrayList<>();
            // the raw list is released after the first conversion
            if (list != null) {
                LiveFeed lf;
                for (LiveFeedResponse item : list) {
                    lf = new LiveFeed();
                    String orderId = item.getOrderId();
                    lf.setFid(orderId);
                    lf.setCreateTime(item.getCreateTime());
                    lf.setDrawPages(item.getTeacherImgList());
                    lf.setStatus(item.getStatus());
                    lf.setReason(item.getReason());
                    lf.setSubject(item.getSubject());

                    List<LiveImage> imgList = new ArrayList<>();
                    if (item.getUserImgList() != null) {
                        for (String imgPath : item.getUserImgList()) {
                            // Each user image path is wrapped with the order id and
                            // UPLOAD_SUCCESS, so these images start as uploaded.
                            imgList.add(new LiveImage(orderId, imgPath, LiveImage.UPLOAD_SUCCESS));
                        }
                    }

                    lf.setImageList(imgList);
                    realList.add(lf);
                }
                list.clear();
                list = null;
            }
            // realList is returned by reference, so a caller that clears it leaves later calls
            // with nothing to rebuild from.
            return realList;
        }
    }

}
