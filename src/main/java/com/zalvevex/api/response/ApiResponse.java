package com.zalvevex.api.response;

import java.io.Serializable;

/**
 * Base of every API answer. A failed call carries the envelope {"error": true, "code": int,
 * "message": str} at the top level of the body; a successful one leaves error false.
 */
public class ApiResponse implements Serializable {

    private boolean error;
    private int code;
    private String message;

    public boolean isError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
