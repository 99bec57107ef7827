/*
 * Holds one category's id, display name and image, all strings set at construction and only read
 * afterwards.
 */
package com.nordeno.model;

public class Category {

    private String id;
    private String name;
    private String image;

    public Category(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
