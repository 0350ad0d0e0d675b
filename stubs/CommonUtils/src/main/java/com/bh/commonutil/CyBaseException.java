/*
 * Stand-in for the maker's module CommonUtils, written from its callers in XlXmlPdfUtil.
 */
package com.bh.commonutil;

import com.bh.icommonallutil.IBaseException;

/**
 * Checked exception carrying an error code, kept with the message in the message text.
 */
public class CyBaseException extends IBaseException {

    private static final long serialVersionUID = 1L;

    public CyBaseException(String code, String message, Throwable cause) {
        super(code + " : " + message, cause);
    }
}
