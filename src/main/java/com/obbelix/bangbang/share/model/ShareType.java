/*
 * Describes one share target as a numeric type code, a display name and a drawable resource id for
 * its icon. The constructors chain down to the three-argument one. That constructor replaces a
 * null name with the type's default label and a zero resId with the matching built-in drawable.
 * getDefaultName maps each known code to a fixed label and otherwise returns "undefined".
 */
package com.obbelix.bangbang.share.model;

import com.obbelix.tutor.R;
import com.obbelix.util.StringUtils;

public class ShareType {
    public int type = ShareType.TYPE_UNDEFINED;
    public final static int TYPE_UNDEFINED = -1;
    public final static int TYPE_QQ = 1;

    public final static int TYPE_QZONE = 2;

    public final static int TYPE_WECHAT = 3;

    public final static int TYPE_WECHAT_TIMELINE = 4;

    public final static int TYPE_WEIBO_SINA = 5;

    public final static int TYPE_SMS = 6;
    
    public String name = null;
    
    public int resId  = 0;
    
    public ShareType(int type) {
        this(type,null);
    }
    
    public ShareType(int type, String name) {
        this(type,name,0);
    }
    
    public ShareType(int type, String name, int resId) {
        super();
        this.type = type;
        // getName() reads this.name, which is still null at this point, so a null argument yields
        // getDefaultName(type). A blank but non-null argument is stored as given.
        this.name = (null == name) ? getName() : name;
        this.resId = resId;
        
        // Only a zero resId is replaced. TYPE_UNDEFINED or an unknown code keeps 0.
        if(this.resId == 0) {
            if (ShareType.TYPE_QQ == type) {
                this.resId = R.drawable.share_qq;
            }else if(ShareType.TYPE_QZONE == type){
                this.resId = R.drawable.share_qzone;
            }else if (ShareType.TYPE_WECHAT == type) {
                this.resId = R.drawable.share_wechat;
            }else if(ShareType.TYPE_WECHAT_TIMELINE == type){
                this.resId = R.drawable.share_wechat_timeline;
            }else if(ShareType.TYPE_SMS == type){
                this.resId = R.drawable.share_sms;
            }else if (ShareType.TYPE_WEIBO_SINA == type) {
                this.resId = R.drawable.share_sina_weibo;
            }
        }
    }

    public int getType() {
        return type;
    }
    
    /**
     * Falls back to the default label whenever the stored name is blank, so a blank name passed to
     * the constructor still reads as the default here.
     */
    public String getName() {
        return StringUtils.isNotBlank(name) ? name : ShareType.getDefaultName(getType());
    }
    
    public static String getDefaultName(int type){
        String name = "undefined";
        switch(type) {
            case ShareType.TYPE_QQ:
                name = "QQ好友";
                break;
            case ShareType.TYPE_QZONE:
                name = "QQ空间";
                break;
            case ShareType.TYPE_WECHAT:
                name = "微信好友";
                break;
            case ShareType.TYPE_WECHAT_TIMELINE:
                name = "微信朋友圈";
                break;
            case ShareType.TYPE_SMS:
                name = "手机短信";
                break;
            case ShareType.TYPE_WEIBO_SINA:
                name = "新浪微博";
                break;
        }
        return name;
    }

}
