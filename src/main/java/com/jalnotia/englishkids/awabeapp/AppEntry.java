/*
 * Serializable holder for one listed app. It has an id and five string fields, each with a plain
 * getter and setter. The strings start as "" rather than null, so an entry with unset fields can
 * be read without null checks.
 */
package com.jalnotia.englishkids.awabeapp;

import java.io.Serializable;

/**
 * One of the maker's other apps, as listed in the app database.
 */
public class AppEntry implements Serializable {

    /**
     * A fixed version id keeps entries that were serialized earlier readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    int id;
    String name = "";
    String des = "";
    String icon = "";
    String linkIcon = "";
    String strpackage = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public String getStrpackage() {
        return strpackage;
    }

    public void setStrpackage(String strpackage) {
        this.strpackage = strpackage;
    }
}
