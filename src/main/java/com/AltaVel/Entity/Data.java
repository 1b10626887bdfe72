/*
 * Holds one video entry as four Strings: title, page URL, thumbnail URL and id. The field names
 * match the keys of each result object in the test server's search JSON.
 */
package com.AltaVel.Entity;

public class Data {

    private String title;
    private String url;
    private String video_thumb_url;
    private String video_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo_thumb_url() {
        return video_thumb_url;
    }

    public void setVideo_thumb_url(String video_thumb_url) {
        this.video_thumb_url = video_thumb_url;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
}
