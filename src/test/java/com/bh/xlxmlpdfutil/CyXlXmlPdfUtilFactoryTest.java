/*
 * Checks that ServiceLoader finds CyXlXmlPdfUtilFactory as the provider of IXlXmlPdfUtilFactory,
 * and that both the loaded instance and the static xxpuf hand out a CyPDFUtil.
 */
package com.bh.xlxmlpdfutil;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.bh.icommonallutil.IXlXmlPdfUtilFactory;

import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;

class CyXlXmlPdfUtilFactoryTest {

    @Test
    void serviceLoaderFindsTheFactoryThatHandsOutThePdfUtil() {
        // The module declares no "uses", so the lookup from inside it has to add one.
        CyXlXmlPdfUtilFactory.class.getModule().addUses(IXlXmlPdfUtilFactory.class);
        IXlXmlPdfUtilFactory factory = ServiceLoader.load(IXlXmlPdfUtilFactory.class).findFirst().orElseThrow();

        // assertSame on the class means a subclass, or another provider found first, fails the
        // test.
        assertSame(CyXlXmlPdfUtilFactory.class, factory.getClass());
        assertInstanceOf(CyPDFUtil.class, factory.getPDFUtil());
        assertInstanceOf(CyPDFUtil.class, CyXlXmlPdfUtilFactory.xxpuf.getPDFUtil());
    }
}
