package com.ralriria.nextbus.model;

/**
 * A part of a notice: "P" text in val, "A" link with its text in val and target in url.
 */
public class NotifyDetailMsg {
    public String type;
    public String val;
    public String url;

    public NotifyDetailMsg() {
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
