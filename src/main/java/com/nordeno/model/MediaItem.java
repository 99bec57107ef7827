package com.nordeno.model;

import android.graphics.Bitmap;

import java.util.Comparator;

/**
 * Holds one media entry. Fields a constructor does not set stay null, except sortKey and summary,
 * which have defaults.
 */
public class MediaItem {

    private String id;
    private String subtitle;
    private String link;
    private String imageUrl;
    private String title;
    private String description;
    private String category;
    private String color;
    private String tag;
    private String duration;
    private Bitmap image;
    private String author;
    /**
     * Stays "0" for the short constructor; the long constructor overwrites it, even with null.
     */
    private String sortKey  = "0";
    private String summary = "";
    private String order;
    private String weight;



    /**
     * Short form: subtitle, imageUrl, description, category, author, order and weight stay null,
     * so the comparators below cannot parse items built this way.
     */
    public MediaItem(String id, String link, String title, Bitmap image, String color, String tag, String duration)
    {
        this.id = id;
        this.link = link;
        this.title = title;
        this.image = image;
        this.color = color;
        this.tag = tag;
        this.duration = duration;

    }


    /**
     * Argument order differs from field order: imageUrl comes before link.
     */
    public MediaItem(String id, String subtitle, String imageUrl, String link, String title, String description, String category, String color, String tag, String duration, String author, String sortKey, String order, String weight   )
    {
        this.id = id;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.link = link;
        this.title = title;
        this.description = description;
        this.category = category;
        this.color = color;
        this.tag = tag;
        this.duration = duration;
        this.author = author;
        this.sortKey = sortKey;
        this.order = order;
        this.weight = weight;
    }

    /*
    * sorts the items by order, highest first
    *
    * */

    public static Comparator<MediaItem> byOrder = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            return compareByCount(o1, o2);
        }

        public int compareByCount(MediaItem model1, MediaItem model2) {
            // order must be a decimal integer string; null or non-numeric text throws
            // NumberFormatException. Comparing order "12" with "5" gives -1, so 12 sorts first.
            if (Integer.parseInt(model1.getOrder()) > Integer.parseInt(model2.getOrder())) {
                return -1;
            }
            // Equal values return 0, so a stable sort keeps their input order.
            if (Integer.parseInt(model1.getOrder()) == Integer.parseInt(model2.getOrder())) {
                return 0;
            }
            return 1;
        }
    };


    /*
    * sorts the items by weight, highest first
    *
    * */

    public static Comparator<MediaItem> byWeight = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            return compareByWeight(o1, o2);
        }

        public int compareByWeight(MediaItem model1, MediaItem model2) {
            // Same rule as byOrder, on weight: numeric, so "10" ranks above "9", unlike a string
            // comparison.
            if (Integer.parseInt(model1.getWeight()) > Integer.parseInt(model2.getWeight())) {
                return -1;
            }
            if (Integer.parseInt(model1.getWeight()) == Integer.parseInt(model2.getWeight())) {
                return 0;
            }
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
            // id must parse as an int here, although it is stored as a String.
            if (Integer.parseInt(model1.getId()) > Integer.parseInt(model2.getId())) {
                return -1;
            }
            if (Integer.parseInt(model1.getId()) == Integer.parseInt(model2.getId())) {
                return 0;
            }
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

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return color;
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

    public String getSortKey() {
        return sortKey;
    }

    public String getOrder() {
        return order;
    }

    public String getWeight() {
        return weight;
    }
}
