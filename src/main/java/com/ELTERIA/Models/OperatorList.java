/*
 * Plain data holder for one operator: a numeric id plus code, name and description strings, each
 * with a getter and a setter. Until set, the id is 0 and the strings are null.
 */
package com.ELTERIA.Models;

public class OperatorList {
    private int operatorID;
    private String operatorCode, operatorName, operatorDesc;

    public int getOperatorID() {
        return operatorID;
    }

    public void setOperatorID(int operatorID) {
        this.operatorID = operatorID;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorDesc() {
        return operatorDesc;
    }

    public void setOperatorDesc(String operatorDesc) {
        this.operatorDesc = operatorDesc;
    }
}
