/*
 * Stand-in for the maker's module ICommonAllUtils, written from its callers in XlXmlPdfUtil.
 */
package com.bh.icommonallutil;

/**
 * The checked exception that the interfaces of this module declare.
 */
public abstract class IBaseException extends Exception {

    private static final long serialVersionUID = 1L;

    protected IBaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
