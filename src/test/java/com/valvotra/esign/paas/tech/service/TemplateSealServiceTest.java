/*
 * Checks seal images from TemplateSealServiceImpl. accounts() adds one person and one organisation
 * once, and the static ids it stores are read by every by-account call. Each test draws seals
 * either by account id or by plain text, then decodes the Base64 PNG with image() and inspects its
 * pixels. ink() counts pixels with alpha above 127 in a half-open box, rows() finds the rows where
 * one image has ink that another lacks, and assertInk() requires an alpha channel and requires
 * every fully opaque pixel to have the colour asked for.
 */
package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.tech.bean.request.OrganizeParam;
import com.valvotra.esign.paas.tech.bean.request.PersonParam;
import com.valvotra.esign.paas.tech.bean.result.AddSealResult;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.IdNoTypeEnum;
import com.valvotra.esign.paas.tech.enums.OrganRegTypeEnum;
import com.valvotra.esign.paas.tech.enums.OrganizeTemplateType;
import com.valvotra.esign.paas.tech.enums.PersonTemplateType;
import com.valvotra.esign.paas.tech.enums.SealColor;
import com.valvotra.esign.paas.tech.enums.StampRuleEnum;
import com.valvotra.esign.paas.tech.service.impl.TemplateSealServiceImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import stub.StandInSdk;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.*;

/** Seal images drawn locally through TemplateSealService after init against the stand-in. */
class TemplateSealServiceTest {

    /**
     * One service instance is shared by all tests, and its by-account calls depend on the ids
     * stored in accounts().
     */
    private static final TemplateSealService seals = new TemplateSealServiceImpl();
    private static String personId;
    private static String organId;

    /**
     * Runs once before any test. Both ids are asserted non-null, because every by-account call
     * below looks them up.
     */
    @BeforeAll
    static void accounts() {
        AccountService accounts = StandInSdk.client().accountService();
        PersonParam person = new PersonParam();
        person.setName("李小明");
        person.setIdNo("110101199003078515");
        person.setIdNoType(IdNoTypeEnum.MAINLAND);
        personId = accounts.addAccount(person).getAccountId();
        OrganizeParam organ = new OrganizeParam();
        organ.setName("杭州示例印章科技有限公司");
        organ.setOrgCode("91330100MA2GSEAL7X");
        organ.setRegType(OrganRegTypeEnum.MERGE);
        organId = accounts.addAccount(organ).getAccountId();
        assertNotNull(personId);
        assertNotNull(organId);
    }

    /** By account (name from the account, rule suffix added) draws what the same text drawn by name does. */
    @ParameterizedTest
    @CsvSource({"SQUARE, RED, 69, 69", "RECTANGLE, BLUE, 76, 38", "BORDERLESS, BLACK, 76, 38"})
    void personalSeal(PersonTemplateType type, SealColor color, int width, int height) throws Exception {
        // Passes a null second argument and rule SEAL_TWO. The expected result is the by-name seal
        // of the account's name plus the suffix used in the next call, so the rule is shown to
        // append that suffix.
        AddSealResult byAccount = seals.createPsnSeal(personId, null, type, color, StampRuleEnum.SEAL_TWO);
        AddSealResult byName = seals.createPersonalSeal("李小明之印", type, color, null);
        assertEquals(byName.getSealData(), byAccount.getSealData());
        // Guards the equality above: without the suffix the drawing must differ, so the check
        // cannot pass merely because the text is ignored.
        assertNotEquals(byName.getSealData(), seals.createPersonalSeal("李小明", type, color, null).getSealData());

        BufferedImage img = image(byAccount);
        assertEquals(width, img.getWidth());
        assertEquals(height, img.getHeight());
        assertInk(img, color);
        // the text's pixels: inside, clear of a border
        int mx = width / 5, my = height / 5;
        // At least a twentieth of the canvas must be inked inside the window, e.g. 69 * 69 / 20 =
        // 238 pixels for SQUARE.
        assertTrue(ink(img, mx, my, width - mx, height - my) > width * height / 20, "no text in " + type);
        boolean border = type != PersonTemplateType.BORDERLESS;
        // Looks at a strip two pixels wide at the left edge, one row tall at mid-height (row 19
        // for 76x38). It holds ink only when the template draws a border.
        assertEquals(border, ink(img, 0, height / 2, 2, height / 2 + 1) > 0, "border of " + type);
    }

    /** By account: the organisation's name round the top, two horizontal lines, bottom text. */
    @ParameterizedTest
    @CsvSource({"DEDICATED, RED, 159, 159", "STAR, BLUE, 159, 159", "OVAL, RED, 171, 114"})
    void officialSeal(OrganizeTemplateType type, SealColor color, int width, int height) throws Exception {
        // Passing null for the name with the organisation id takes the name from the account, so
        // the result must match createOfficialSeal given the same name, texts and code.
        AddSealResult full = seals.createOrgSeal(organId, type, null, Arrays.asList("合同专用章", "第一分部"),
                "3301000012345", color);
        AddSealResult byName = seals.createOfficialSeal(type, "杭州示例印章科技有限公司",
                Arrays.asList("合同专用章", "第一分部"), "3301000012345", color);
        assertEquals(byName.getSealData(), full.getSealData());

        BufferedImage img = image(full);
        assertEquals(width, img.getWidth());
        assertEquals(height, img.getHeight());
        assertInk(img, color);
        // the outline touches the left edge at the middle; the corner stays empty
        assertTrue(ink(img, 0, height / 2 - 2, 3, height / 2 + 2) > 0);
        // Checks the top-left eighth, e.g. 19x19 when the seal is 159 wide, which lies outside a
        // round or oval outline.
        assertEquals(0, ink(img, 0, 0, width / 8, height / 8));
        // surround text in the top band, a star in the centre, lines below the middle, bottom text below them
        BufferedImage bare = image(seals.createOrgSeal(organId, type, null, null, null, color));
        BufferedImage noLines = image(seals.createOrgSeal(organId, type, null, null, "3301000012345", color));
        // For a 159x159 seal the top band is x in [39, 119) and y in [11, 31), and it needs more
        // than 100 inked pixels.
        assertTrue(ink(bare, width / 4, height / 14, width * 3 / 4, height / 5) > 100, "top text of " + type);
        // For 159x159 the centre box is x in [63, 95) and y in [63, 79); only STAR may have ink
        // there.
        int centre = ink(bare, width * 2 / 5, height * 2 / 5, width * 3 / 5, height / 2);
        assertEquals(type == OrganizeTemplateType.STAR, centre > 0, "centre of " + type);
        int[] lines = rows(img, noLines, width / 3, width * 2 / 3);
        int[] bottom = rows(noLines, bare, width / 3, width * 2 / 3);
        // Checks the order down the canvas: the list's first row lies below the middle, its last
        // row lies above the code's first row, and the code's last row lies inside the canvas.
        assertTrue(height / 2 < lines[0] && lines[1] < bottom[0] && bottom[1] < height, type + " lines "
                + Arrays.toString(lines) + " bottom " + Arrays.toString(bottom));
    }

    /** One line per word, the canvas at least square and as wide as the widest line, in the asked colour. */
    @Test
    void longBreakPersonalSeal() throws Exception {
        // Draws two words split by a space at font size 20, in blue.
        BufferedImage img = image(seals.createLongBreakPersonalSeal("李小明 张三", 20, SealColor.BLUE));
        // The canvas must be at least as wide as it is tall, and at least 40 pixels high, which is
        // twice the size of 20.
        assertTrue(img.getWidth() >= img.getHeight() && img.getHeight() >= 40, img.getWidth() + "x" + img.getHeight());
        assertInk(img, SealColor.BLUE);
        int h = img.getHeight();
        // Each half of the canvas needs more than 50 inked pixels, one word per half.
        assertTrue(ink(img, 0, 0, img.getWidth(), h / 2) > 50 && ink(img, 0, h / 2, img.getWidth(), h) > 50);
        // more characters in the narrow Latin line, but the CJK line is the wider one
        assertEquals(image(seals.createLongBreakPersonalSeal("李小明张三", 20, null)).getWidth(),
                image(seals.createLongBreakPersonalSeal("iiiiiiiii 李小明张三", 20, null)).getWidth());
    }

    @Test
    void refusedTexts() {
        // An empty text is a parameter error.
        assertEquals(ErrorCode.CREATE_SEAL_PARAM_ERROR.code(),
                seals.createPersonalSeal("", PersonTemplateType.SQUARE, SealColor.RED, null).getErrCode());
        // A text of 19 repeated characters is reported as out of range.
        assertEquals(ErrorsDiscriptor.Sdkseal_TextDecriptionOutOfRange.code(),
                seals.createPersonalSeal(String.join("", Collections.nCopies(19, "名")), PersonTemplateType.SQUARE,
                        null, null).getErrCode());
        // An organisation id passed to the person call fails and returns no image data.
        AddSealResult organAsPerson = seals.createPsnSeal(organId, null, PersonTemplateType.SQUARE, null, null);
        assertEquals(ErrorCode.CREATE_SEAL_PARAM_ERROR.code(), organAsPerson.getErrCode());
        assertNull(organAsPerson.getSealData());
        // A one-character organisation name is refused as shorter than two characters.
        assertEquals(ErrorsDiscriptor.Sdkseal_TextDecriptionLessThanTwoCharac.code(),
                seals.createOfficialSeal(OrganizeTemplateType.STAR, "杭", null, null, null).getErrCode());
        // Three texts in the list give a parameter error, while the tests above pass two.
        assertEquals(ErrorCode.CREATE_SEAL_PARAM_ERROR.code(),
                seals.createOfficialSeal(OrganizeTemplateType.STAR, "杭州示例", Arrays.asList("一", "二", "三"), null,
                        null).getErrCode());
        // A text of 41 characters exceeds the long-break text length. Null text, a few lines
        // below, gives the same code.
        assertEquals(ErrorsDiscriptor.NOT_SUPPORTED_TEXT_LENGTH.code(),
                seals.createLongBreakPersonalSeal(String.join("", Collections.nCopies(41, "名")), 20, null).getErrCode());
        // Font size 10 is refused, while 20 is accepted in longBreakPersonalSeal.
        assertEquals(ErrorsDiscriptor.NOT_SUPPORTED_FONT_SIZE.code(),
                seals.createLongBreakPersonalSeal("李小明", 10, null).getErrCode());
        assertEquals(ErrorsDiscriptor.NOT_SUPPORTED_TEXT_LENGTH.code(),
                seals.createLongBreakPersonalSeal(null, 20, null).getErrCode());
        // A list holding a single null element comes back as a parameter error code.
        assertEquals(ErrorCode.CREATE_SEAL_PARAM_ERROR.code(), seals.createOfficialSeal(OrganizeTemplateType.STAR,
                "杭州示例", Arrays.asList((String) null), null, null).getErrCode());
    }

    /**
     * Fails with the service's message unless the error code is 0, then decodes the Base64 seal
     * data and reads it as an image.
     */
    private static BufferedImage image(AddSealResult r) throws Exception {
        assertEquals(0, r.getErrCode(), r.getMsg());
        byte[] png = Base64.getDecoder().decode(r.getSealData());
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
        return img;
    }

    /** First and last row, within columns [x0,x1), of pixels drawn in a and not in b. */
    private static int[] rows(BufferedImage a, BufferedImage b, int x0, int x1) {
        // Starts as {MAX_VALUE, -1}, and keeps that value when no pixel in the strip differs.
        int[] r = {Integer.MAX_VALUE, -1};
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = x0; x < x1; x++) {
                // The ink of a 1x1 box is 0 or 1, so this holds only where a is drawn and b is
                // not.
                if (ink(a, x, y, x + 1, y + 1) > ink(b, x, y, x + 1, y + 1)) {
                    r[0] = Math.min(r[0], y);
                    // Rows are scanned top-down, so the last hit is the lowest row.
                    r[1] = y;
                }
            }
        }
        return r;
    }

    /** Pixels drawn (alpha above half) in [x0,x1) x [y0,y1). */
    private static int ink(BufferedImage img, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                // >>> 24 takes the alpha byte of the ARGB value without sign. For example, alpha
                // 128 counts and alpha 127 does not.
                n += (img.getRGB(x, y) >>> 24) > 127 ? 1 : 0;
            }
        }
        return n;
    }

    /** The image has alpha, and every fully opaque pixel has the asked colour. */
    private static void assertInk(BufferedImage img, SealColor color) {
        // Looks up the seal SDK's SealColor by the test enum's constant name, so the two enums
        // must share names.
        int rgb = com.valvotra.esign.paas.seal.sdk.enums.SealColor.getByCode(color.name()).getColor().getRGB();
        assertTrue(img.getColorModel().hasAlpha());
        int solid = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                // Only pixels with alpha 255 are compared; pixels with partial alpha are skipped.
                if (p >>> 24 == 255) {
                    // Compares hex strings so that a failure shows readable colour values and the
                    // pixel's coordinates.
                    assertEquals(Integer.toHexString(rgb), Integer.toHexString(p), "pixel " + x + "," + y);
                    solid++;
                }
            }
        }
        // Requires at least one opaque pixel, so an image with no opaque pixel cannot pass.
        assertTrue(solid > 0);
    }
}
