/*
 * Holds one category type as Gson fills it from the fetch reply, with public fields named like the
 * JSON keys; each getter returns its field unchanged.
 */
package com.quarilia.www.schednotes_v2.Modules.Category.categoryType;

public class categorytypeData
{
    public String category_type_name, company_id, category_name, category_type_selected_id;
    public String getCategory_type_selected_id() {
        return category_type_selected_id;
    }
    /**
     * Returns the company_id field despite the longer getter name.
     */
    public String getCategory_Company_id() {
        return company_id;
    }
    public String getCategory_name() {
        return category_name;
    }
    public String getCategory_type_name() {
        return category_type_name;
    }
}
