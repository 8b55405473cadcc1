/*
 * Gson target for the fetch reply: the JSON key categoryType fills categoryData, which the
 * fragment hands to the adapter.
 */
package com.quarilia.www.schednotes_v2.Modules.Category.categoryType;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class categorytypeList
{
    @SerializedName("categoryType")
    public ArrayList<categorytypeData> categoryData;

    public ArrayList<categorytypeData> getCategoryData()
    {
        return this.categoryData;
    }
}
