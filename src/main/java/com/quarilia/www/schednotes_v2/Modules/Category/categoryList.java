package com.quarilia.www.schednotes_v2.Modules.Category;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class categoryList
{
    /**
     * Gson fills this from the "category" JSON array of category.php. If that key is absent, the
     * field stays null.
     */
    @SerializedName("category")
    public ArrayList<categoryData> categoryData;

    public ArrayList<categoryData> getCategoryData()
    {
        return this.categoryData;
    }
}
