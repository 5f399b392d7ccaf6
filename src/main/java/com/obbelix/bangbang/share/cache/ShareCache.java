/*
 * Holds up to three ShareRequest values in one lazily created, process-wide instance, with plain
 * getters and setters for each slot. clearAll resets all three slots to null through that same
 * instance, and ShareFactory.clearShareCache calls it.
 */
package com.obbelix.bangbang.share.cache;

import com.obbelix.bangbang.share.channel.ShareRequest;

public class ShareCache {

    private static ShareCache instance = null;

    private ShareRequest primary;

    private ShareRequest secondary;

    private ShareRequest tertiary;

    /**
     * Creates the instance on the first call and returns that same object on every later call; its
     * slots start out null.
     */
    public static ShareCache getInstance() {
        if (instance == null) {
            instance = new ShareCache();
        }
        return instance;
    }

    public static void clearAll() {
        getInstance().setPrimary(null);
        getInstance().setTertiary(null);
        getInstance().setSecondary(null);
    }

    public ShareRequest getPrimary() {
        return primary;
    }

    public void setPrimary(final ShareRequest primary) {
        this.primary = primary;
    }

    public ShareRequest getSecondary() {
        return secondary;
    }

    public void setSecondary(final ShareRequest secondary) {
        this.secondary = secondary;
    }

    public ShareRequest getTertiary() {
        return tertiary;
    }

    public void setTertiary(final ShareRequest tertiary) {
        this.tertiary = tertiary;
    }

}
