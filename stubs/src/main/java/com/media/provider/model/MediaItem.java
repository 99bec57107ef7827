/*
 * Immutable holder of the four strings given to its constructor.
 */
package com.media.provider.model;

/** Stand-in for the promo provider SDK's item model (SDK not served here). */
public class MediaItem {
    private final String imageUrl, title, description, link;

    public MediaItem(String imageUrl, String title, String description, String link) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
