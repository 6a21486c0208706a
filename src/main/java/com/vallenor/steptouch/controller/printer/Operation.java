/*
 * Mutable holder for one operation: an id, a code, a status and a text parameter, all set through
 * the constructor and changed through setters. No value is checked or converted, so any int or
 * null parameter is stored as given.
 */
package com.vallenor.steptouch.controller.printer;

public class Operation {

    private int OperationId;
    private int OperationCode;
    private int OperationStatus;
    private String OperationParameter;

    /**
     * Arguments map in order to id, code, status and parameter.
     */
    public Operation(int operationId,int OperArtionCode, int OperationStatus, String OperationParameter){
        this.OperationId = operationId;
        this.OperationCode = OperArtionCode;
        this.OperationStatus = OperationStatus;
        this.OperationParameter = OperationParameter;
    };

    public int getOperationCode() {
        return OperationCode;
    }

    public void setOperationCode(int operationCode) {
        this.OperationCode = operationCode;
    }

    public int getOperationStatus() {
        return OperationStatus;
    }

    public void setOperationStatus(int operationStatus) {
        this.OperationStatus = operationStatus;
    }

    public String getOperationParameter() {
        return OperationParameter;
    }

    public void setOperationParameter(String operationParameter) {
        this.OperationParameter = operationParameter;
    }

    public int getOperationId() {
        return OperationId;
    }

    public void setOperationId(int operationId) {
        this.OperationId = operationId;
    }
}
