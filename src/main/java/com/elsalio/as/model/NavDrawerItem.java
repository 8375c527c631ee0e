/*
 * Holds one drawer entry: an id, a title and an int icon, each set through its own setter.
 */
package com.elsalio.as.model;

public class NavDrawerItem {

    private String id;
    private String title;
    private int icon;

    public NavDrawerItem() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
