/*
 * Pairs a link title with its link string, both read and written through getters and setters.
 */
package com.elsalio.as.model;

public class model_links {

    private String title_link;
    private String links;

    public model_links() {
    }

    public String getTitle_link() {
        return title_link;
    }

    public void setTitle_link(String title_link) {
        this.title_link = title_link;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }
}
