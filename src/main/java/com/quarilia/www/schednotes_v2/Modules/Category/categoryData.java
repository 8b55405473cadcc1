package com.quarilia.www.schednotes_v2.Modules.Category;

public class categoryData
{
    public String category_name, company_id;
    /**
     * Returns the company_id field; the name matches the argument key of Fragment_Categorytype.
     */
    public String getCategory_Company_id() {
        return company_id;
    }
    public String getCategory_name() {
        return category_name;
    }
}
