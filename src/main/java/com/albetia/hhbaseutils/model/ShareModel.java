/*
 * Mutable bean whose three strings stay null until set; because it is Serializable, it can travel
 * as an Intent or Bundle extra.
 */
package com.albetia.hhbaseutils.model;

import java.io.Serializable;

/**
 * What is shared: a title, a text and a link.
 */
public class ShareModel implements Serializable {

    private String title;
    private String content;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
