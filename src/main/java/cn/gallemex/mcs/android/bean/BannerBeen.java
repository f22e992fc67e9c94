/*
 * Serializable holder for one carousel entry: four Strings with plain getters and setters, all
 * null until set, and no constructor beyond Java's implicit one.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

/**
 * 轮播数据源
 */
public class BannerBeen  implements Serializable {

    private String parentKey;//对应用户的Code唯一

    private String picpath; //轮播图地址

    private String title;//轮播标题

    private String url;//轮播按钮跳转链接

    public String getParentKey() {
        return parentKey;
    }

    public String getPicpath() {
        return picpath;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the link text as given; nothing checks that it is a well-formed URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
