/*
 * Mutable holder for one feed article, filled through its setters and read through its getters.
 * Nothing is checked, parsed or derived here, so each field holds exactly what was last set.
 */
package newsfeed.sdk.data;

/** One news article of the feed. */
public class NewsData {
    private String newsId;
    private String title;
    /**
     * Kept as a String as given, with no date parsing, so its format is whatever the setter was
     * given.
     */
    private String createTime;
    private String url;
    private String imageUrl;
    /**
     * A primitive int, so an article whose count was never set reads 0, while every unset String
     * field reads null.
     */
    private int readNumber;
    private String platformName;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
