/*
 * Checked mesh exception that carries a device MAC, a user-facing message and short details; only
 * the details become the Throwable message.
 */
package com.gartalin.happyfamily.mesh.exception;

public class BaseMeshException extends Exception {
    private String mac;
    private String errorMessage;
    private String errorDetails;
    public BaseMeshException(String mac, String errorMessage, String errorDetails) {
        super(errorDetails);
        this.mac = mac;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
    }
}
