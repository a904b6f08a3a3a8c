package com.telvara.model;

/**
 * One row of the legend/menu dialog (MenuDialog): an icon, its label and a tint colour such as
 * "#FA8072" (empty for no tint).
 */
public class OptionItem {

    private int icon;
    private String title;
    private String color;

    public OptionItem(int icon, String title, String color) {
        this.icon = icon;
        this.title = title;
        this.color = color;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
