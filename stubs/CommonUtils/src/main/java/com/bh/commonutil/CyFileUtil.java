/*
 * Stand-in for the maker's module CommonUtils, written from its callers in XlXmlPdfUtil.
 */
package com.bh.commonutil;

import java.nio.file.Path;

/**
 * File name helpers.
 */
public final class CyFileUtil {

    private CyFileUtil() {
    }

    /**
     * @param fileName a file name, relative or absolute
     * @return the name as a normalized absolute path; an invalid name throws InvalidPathException
     */
    public static Path getSanitizedPath(String fileName) {
        return Path.of(fileName).toAbsolutePath().normalize();
    }
}
