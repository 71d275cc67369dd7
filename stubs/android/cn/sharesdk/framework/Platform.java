package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK (cn.sharesdk, not served by any registry here): a place to share to, and
 * what is shared there.
 */
public abstract class Platform {

    public abstract String getName();

    public static class ShareParams {
        private String title;
        private String text;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
