/*
 * Checks the keyword lookup of PdfDocumentServiceImpl. The three-page document from
 * PdfSignImplTest is written to a temporary file and searched for two comma-separated keywords,
 * one present and one absent, and each result bean is checked for its pages and first coordinate.
 * A second case checks the error code returned for a path that does not exist.
 */
package com.valvotra.esign.paas.tech.service.sign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvotra.esign.paas.tech.bean.bean.DocKeyWordPositionBean;
import com.valvotra.esign.paas.tech.bean.bean.PositionBean;
import com.valvotra.esign.paas.tech.bean.result.DocKeywordPositionResult;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.service.PdfDocumentService;
import com.valvotra.tgpdfsign.sign.PdfSignImplTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PdfDocumentService.getDocKeyPosition through the engine's keyword search. */
class PdfDocumentServiceKeywordTest {

    private final PdfDocumentService service = new PdfDocumentServiceImpl();

    @Test
    void positionsOfEachKeyword(@TempDir Path dir) throws Exception {
        // getDocKeyPosition takes a file path, so the test document's bytes are first written
        // under the JUnit temporary directory.
        Path pdf = Files.write(dir.resolve("doc.pdf"), PdfSignImplTest.threePages());

        // Both keywords travel in one comma-separated string, and NOWHERE does not occur in the
        // document.
        DocKeywordPositionResult result = service.getDocKeyPosition(pdf.toString(), PdfSignImplTest.WORD + ",NOWHERE");

        assertEquals(0, result.getErrCode());
        List<DocKeyWordPositionBean> beans = result.getDocKeyWordPositionBeans();
        // The result holds one bean per keyword, even for a keyword with no hits, so two beans
        // come back here.
        assertEquals(2, beans.size());
        for (DocKeyWordPositionBean bean : beans) {
            List<PositionBean> pages = bean.getPositionList();
            if ("NOWHERE".equals(bean.getKeyWord())) {
                assertTrue(pages.isEmpty());
                continue;
            }
            // Sorting by page index keeps the assertions independent of the order the service
            // returns hits in; indices are 1-based, so the hits are on pages 1 and 3.
            pages.sort(Comparator.comparingInt(PositionBean::getPageIndex));
            assertEquals(2, pages.size());
            assertEquals(1, pages.get(0).getPageIndex());
            assertEquals(3, pages.get(1).getPageIndex());
            // The word starts at (100, 700); the position is the middle of its box.
            PositionBean.CoordinateBean c = pages.get(0).getCoordinateList().get(0);
            // The bounds are loose: the midpoint may lie up to 60 units right of the start and up
            // to 12 units above the baseline.
            assertTrue(c.getPosx() > 100 && c.getPosx() < 160, String.valueOf(c.getPosx()));
            assertTrue(c.getPosy() > 700 && c.getPosy() < 712, String.valueOf(c.getPosy()));
        }
    }

    @Test
    void missingFileIsAReadError(@TempDir Path dir) {
        // The file name is resolved in the empty temporary directory, so the file is never there.
        DocKeywordPositionResult result = service.getDocKeyPosition(dir.resolve("none.pdf").toString(), "x");
        assertEquals(ErrorCode.FILE_READ_ERROR.code(), result.getErrCode());
    }
}
