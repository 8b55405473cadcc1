/*
 * Gson fills the private fields by their JSON key names, and a key missing from the reply leaves
 * its field null. success is text, which Login compares with "1".
 */
package com.quarilia.www.schednotes_v2.Login;

/**
 * Reply of login3.php and get_branch_id.php.
 */
public class loginData {
    private String success;
    private String message;
    private String employee_id;
    private String user_id;
    private String company_id;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getCompany_id() {
        return company_id;
    }
}
