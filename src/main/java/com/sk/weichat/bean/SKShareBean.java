package com.sk.weichat.bean;

/**
 * What another app shares into this one (the JSON of the extra "extra_share_content").
 * shareType: 0 a link, 1 text, 2 an image.
 */
public class SKShareBean {
    private String appName;
    private int shareType;
    private String title;
    private String imageUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
