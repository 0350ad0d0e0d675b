/*
 * Stand-in for the maker's module CommonUtils, written from its callers in XlXmlPdfUtil.
 */
package com.bh.commonutil;

/**
 * Unchecked exception wrapping its cause.
 */
public class CyBaseRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CyBaseRuntimeException(Throwable cause) {
        super(cause);
    }
}
