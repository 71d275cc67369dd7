package cc.shinichi.library.bean;

import java.io.Serializable;

/**
 * Stand-in for the BigImageViewPager library (cc.shinichi.library, not served for the support
 * library by any registry here): one picture of the preview, its full-size and thumbnail urls.
 */
public class ImageInfo implements Serializable {

    private String thumbnailUrl;
    private String originUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
}
