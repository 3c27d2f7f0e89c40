/*
 * Pairs a returnCode string with a list of HelpMenuTable rows and can be serialized; serializing
 * it also writes the list and each element, so those must be serializable too.
 */
package com.lannoria.fitsleep_nurse_gold.bean;

import com.fitsleep_nurse.greendao.HelpMenuTable;

import java.io.Serializable;
import java.util.List;

public class MenuBean  implements Serializable {

    private List<HelpMenuTable> messsageBody;
    private String returnCode;

    public List<HelpMenuTable> getMesssageBody() {
        return messsageBody;
    }

    public void setMesssageBody(List<HelpMenuTable> messsageBody) {
        this.messsageBody = messsageBody;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Prints both fields and wraps returnCode in single quotes; a null returnCode prints as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "messsageBody=" + messsageBody +
                ", returnCode='" + returnCode + '\'' +
                '}';
    }
}
