/*
 * Plain holder for one download record, matching the table's id, name, url and image columns. The
 * no-argument constructor leaves each field at null or zero for the database reader to fill
 * through the setters.
 */
package com.nordeno.database;

public class Mp3Download {
    private int id;
    String name = null;
    public Mp3Download() {

    }

    public Mp3Download(int id, String name, String url, String image) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    String url = null;
    String image = null;
}
