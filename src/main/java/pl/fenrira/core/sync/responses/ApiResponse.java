/*
 * Base response model whose fields carry the common status, error and login state of a server
 * reply; subclasses add their own fields, and callers check isOk before reading them.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;

public class ApiResponse {
    @Expose
    private int errorCode;

    @Expose
    private String errorMessage;

    @Expose
    private String info;

    @Expose
    private String status;

    @Expose
    private boolean notLogged;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return info;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getStatus() {
        return status;
    }

    public boolean isNotLogged() {
        return notLogged;
    }

    /**
     * Null-safe and case-sensitive: a missing status or a status of "ok" both give false.
     */
    public boolean isOk() {
        return "OK".equals(status);
    }

    @Override
    public String toString() {
        return String.format("[ApiResponse: %s | %s ]", status, info);
    }
}
