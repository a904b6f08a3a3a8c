package com.telvara.model;

import com.google.gson.annotations.SerializedName;

/**
 * A class category offered by the class picker. The list screen puts an "All" entry with id -1
 * in front of the ones the server sends.
 */
public class CategoryModel {

    @SerializedName("CategoryId")
    private int categoryId;
    @SerializedName("CategoryName")
    private String categoryName;

    public CategoryModel(int categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
