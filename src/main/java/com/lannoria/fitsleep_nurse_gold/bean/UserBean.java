package com.lannoria.fitsleep_nurse_gold.bean;

import com.fitsleep_nurse.greendao.UserTable;

/**
 * The reply of log-in, sign-up and password reset: the signed-in user.
 */
public class UserBean {

    private UserTable messsageBody;
    private String returnCode;

    public UserTable getMesssageBody() {
        return messsageBody;
    }

    public String getReturnCode() {
        return returnCode;
    }
}
