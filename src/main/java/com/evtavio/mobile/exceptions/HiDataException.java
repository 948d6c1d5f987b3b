package com.evtavio.mobile.exceptions;

/**
 * An error reply of the shop server.
 */
public class HiDataException extends Exception {
    public int ErrorCode;
    public String Message;

    public HiDataException(int errorCode, String message) {
        super(message);
        ErrorCode = errorCode;
        Message = message;
    }
}
