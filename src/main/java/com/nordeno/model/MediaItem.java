/*
 * Holds one media entry's text fields and an optional Bitmap, set by one of two constructors and
 * read through getters. Three static comparators sort lists in descending numeric order of views,
 * downloads or id. Each comparator parses the strings with Integer.parseInt on every comparison,
 * so those fields must hold decimal integers for any list they sort.
 */
package com.nordeno.model;

import android.graphics.Bitmap;

import java.util.Comparator;

public class MediaItem {

    private String id;
    private String subtitle;
    private String link;
    private String imageUrl;
    private String url;
    private String thumbnailUrl;
    private String category;
    private String name;
    private String tag;
    private String duration;
    private Bitmap image;
    private String author;
    /**
     * Defaults to "0" for short-form items; the long constructor replaces it with whatever is
     * passed, null included.
     */
    private String sortKey  = "0";
    private String summary = "";
    private String views;
    private String downloads;



    /**
     * Short form: subtitle, imageUrl, thumbnailUrl, category, author, views and downloads stay null,
     * so the comparators below cannot parse items built this way.
     */
    public MediaItem(String id, String link, String url, Bitmap image, String name, String tag, String duration)
    {
        this.id = id;
        this.link = link;
        this.url = url;
        this.image = image;
        this.name = name;
        this.tag = tag;
        this.duration = duration;

    }


    /**
     * Sets every field except image and summary. The argument order differs from field order
     * (imageUrl comes before link, thumbnailUrl after url), and all are Strings, so swapped
     * arguments still compile.
     */
    public MediaItem(String id, String subtitle, String imageUrl, String link, String url, String thumbnailUrl, String category, String name, String tag, String duration, String author, String sortKey, String views, String downloads   )
    {
        this.id = id;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.link = link;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.category = category;
        this.name = name;
        this.tag = tag;
        this.duration = duration;
        this.author = author;
        this.sortKey = sortKey;
        this.views = views;
        this.downloads = downloads;
    }

    /*
    * sorts the items by views, highest first
    *
    * */

    public static Comparator<MediaItem> byViews = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            // Comparator contract: negative puts o1 first, so larger views come earlier in the
            // sorted list.
            return compareByViews(o1, o2);
        }

        public int compareByViews(MediaItem model1, MediaItem model2) {
            // views must be a decimal integer string; null or non-numeric text throws
            // NumberFormatException. Comparing views "12" with "5" gives -1, so 12 sorts first.
            if (Integer.parseInt(model1.getViews()) > Integer.parseInt(model2.getViews())) {
                return -1;
            }
            // Both strings are parsed again in each test, so one comparison may parse up to four
            // times.
            if (Integer.parseInt(model1.getViews()) == Integer.parseInt(model2.getViews())) {
                return 0;
            }
            // Reached only when model1 has fewer views, placing it after model2.
            return 1;
        }
    };


    /*
    * sorts the items by downloads, highest first
    *
    * */

    public static Comparator<MediaItem> byDownloads = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            return compareByDownloads(o1, o2);
        }

        public int compareByDownloads(MediaItem model1, MediaItem model2) {
            // Same rule as byViews, on downloads: numeric, so "10" ranks above "9", unlike a string
            // comparison.
            if (Integer.parseInt(model1.getDownloads()) > Integer.parseInt(model2.getDownloads())) {
                return -1;
            }
            if (Integer.parseInt(model1.getDownloads()) == Integer.parseInt(model2.getDownloads())) {
                return 0;
            }
            // Reached only when model1 has fewer downloads, so it sorts after model2.
            return 1;
        }
    };


    /*
    * sorts the items by id, highest first
    *
    * */

    public static Comparator<MediaItem> byId = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            return compareById(o1, o2);
        }

        public int compareById(MediaItem model1, MediaItem model2) {
            // ids must parse as int; comparing ids "7" and "30" returns 1, so 30 sorts before 7.
            if (Integer.parseInt(model1.getId()) > Integer.parseInt(model2.getId())) {
                return -1;
            }
            if (Integer.parseInt(model1.getId()) == Integer.parseInt(model2.getId())) {
                return 0;
            }
            // Reached only when model1's id is smaller, so it sorts later.
            return 1;
        }
    };

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }



    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getDuration() {
        return duration;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Returns "0" unless the long constructor set another value.
     */
    public String getSortKey() {
        return sortKey;
    }

    /**
     * Raw string as stored; null for short-form items, which makes byViews throw.
     */
    public String getViews() {
        return views;
    }

    /**
     * Raw string as stored; null for short-form items, which makes byDownloads throw.
     */
    public String getDownloads() {
        return downloads;
    }
}
