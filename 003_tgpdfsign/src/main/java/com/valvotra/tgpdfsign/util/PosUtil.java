/*
 * Locates keyword text on PDF pages and turns a found location into signature coordinates. The
 * searchKeyword overloads run a KeywordRenderListener over each page and join the per-page results
 * with a bar. getPos maps a page location into unrotated page space, adds the offsets and shifts
 * by the crop or trim box origin. getSignature wraps that result in a Signature using a
 * left-bottom origin. offsetCoordinate pulls a position inward so a seal of a given width stays on
 * the page.
 */
package com.valvotra.tgpdfsign.util;

import com.valvotra.tgpdfsign.enums.OriginPageType;
import com.valvotra.esign.paas.tgpdfsign.sign.SignPosition;
import com.valvotra.tgpdfsign.sign.Signature;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.valvotra.tgtext.util.StringUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(PosUtil.class);

	/***
	 * 根据关键字找到坐标
	 */
	public static String searchKeyword(PdfReader reader, String keyword, String pagesStr) {
		if (null == reader)
			return "";

		List<String> pages = StringUtil.string2List(pagesStr, ",");
		List<Integer> pageContent = StringUtil.listTrans(pages, new StringUtil.IItemTrans<String, Integer>() {
			@Override
			public Integer to(String str) {
				return Integer.parseInt(str);
			}
		});
		if (null == pageContent || 0 == pageContent.size())
			return "";
		StringBuffer sb = new StringBuffer();
		try {
			PdfReaderContentParser parser = new PdfReaderContentParser(reader);
			KeywordRenderListener location = null;
			String str = null;
			for (int page : pageContent) {
				// A fresh listener per page, sized and rotated for that page, keeps one page's
				// text out of another page's result.
				location = new KeywordRenderListener(reader.getPageSize(page), reader.getPageRotation(page));
				parser.processContent(page, location);

				str = location.getKeywordLocation(page, keyword);
				if (StringUtil.isNull(str)) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append("|");
				}
				sb.append(str);
			}
			reader.close();
		} catch (Exception e) {
			LOGGER.error("find keyword failed. key:{}", keyword);
			LOGGER.error("exception:", e);
			return "";
		}

		return sb.toString();
	}

	/**
	 * Scans every page from 1 to the page count. A failure on one page is logged and that page is
	 * skipped, so the other pages still report. The reader is closed only when needClose is true.
	 */
	public static String searchKeyword(PdfReader reader, String keyword, boolean needClose) {
		if (null == reader)
			return "";
		StringBuffer sb = new StringBuffer();
		try {
			PdfReaderContentParser parser = new PdfReaderContentParser(reader);
			KeywordRenderListener location = null;
			String str = null;
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				try {
					location = new KeywordRenderListener(reader.getPageSize(i), reader.getPageRotation(i));
					parser.processContent(i, location);

					str = location.getKeywordLocation(i, keyword);
					if (StringUtil.isNull(str)) {
						continue;
					}
					if (sb.length() > 0) {
						sb.append("|");
					}
					sb.append(str);
				} catch (Exception e) {
					LOGGER.error("find keyword failed. key:{},page:{}", keyword, i);
				}
			}
			if (needClose)
				reader.close();
		} catch (Exception e) {
			LOGGER.error("find keyword failed. key:{}", keyword);
			LOGGER.error("exception:", e);
			return "";
		}

		return sb.toString();
	}

	/**
	 * Returns the left, bottom, right and top of the crop box, falling back to the trim box when
	 * crop is null; returns null when both are null.
	 */
	public static Float[] getSignPageBox(PdfReader pdfReader, int page) {
		Float[] pageBox = null;
		Rectangle box = pdfReader.getBoxSize(page, "crop");
		if (null == box) {
			box = pdfReader.getBoxSize(page, "trim");
		}
		if (null != box) {
			pageBox = new Float[4];
			pageBox[0] = box.getLeft();
			pageBox[1] = box.getBottom();
			pageBox[2] = box.getRight();
			pageBox[3] = box.getTop();
		}
		return pageBox;
	}

	/**
	 * loc must hold page, x and y strings, and the position uses a left-bottom origin. signType is
	 * unboxed, so a null value throws.
	 */
	public static Signature getSignature(PdfReader reader, Integer signType, String[] loc, float posX, float posY,
			String sid, boolean isAddSignTime) {
		Signature signature = new Signature();
		signature.setSignType(signType);
		signature.setPosPage(loc[0]);
		signature.setSid(sid);
		signature.setAddSignTime(isAddSignTime);
		SignPosition posBean = getPos(reader, loc, posX, posY, OriginPageType.LeftBottomCorner.getType());
		if (posBean != null) {
			signature.setPosX(posBean.getPosX());
			signature.setPosY(posBean.getPosY());
		}
		return signature;
	}

	/**
	 * loc holds page, x and y as strings. The rotation case maps them into the unrotated page, and
	 * posY is added or subtracted depending on the origin type. E.g. rotation 90, width 595,
	 * x=100, y=200, posX=10, posY=5, left-bottom origin gives X=210, Y=500.
	 */
	public static SignPosition getPos(PdfReader reader, String[] loc, float posX, float posY, int originPageType) {
		SignPosition posBean = new SignPosition();
		Rectangle rect = reader.getPageSize(Integer.parseInt(loc[0]));

		Rectangle rotaRect = reader.getPageSizeWithRotation(Integer.parseInt(loc[0]));

		float x;
		float y;
		// Rotation 0 and any unlisted value take the default branch. E.g. rotation 180 on a 595 by
		// 842 page, with x=100, y=200 and zero offsets, gives X=495, Y=642.
		switch (rotaRect.getRotation()) {
		case 90:
			x = Float.parseFloat(loc[2]) + posX;
			y = originPageType == OriginPageType.LeftBottomCorner.getType() ? rect.getWidth() - Float.parseFloat(loc[1])
					+ posY : rect.getWidth() - Float.parseFloat(loc[1]) - posY;
			break;
		case 180:
			x = rect.getWidth() - Float.parseFloat(loc[1]) + posX;
			y = originPageType == OriginPageType.LeftBottomCorner.getType() ? rect.getHeight() - Float.parseFloat(loc[2])
					+ posY : rect.getHeight() - Float.parseFloat(loc[2]) - posY;
			break;
		case 270:
			x = rect.getHeight() - Float.parseFloat(loc[2]) + posX;
			y = originPageType == OriginPageType.LeftBottomCorner.getType() ? Float.parseFloat(loc[1]) + posY : Float
					.parseFloat(loc[1]) - posY;
			break;
		default:
			x = Float.parseFloat(loc[1]) + posX;
			y = originPageType == OriginPageType.LeftBottomCorner.getType() ? Float.parseFloat(loc[2]) + posY : Float
					.parseFloat(loc[2]) - posY;
			break;
		}

		// Shifts the point so it is relative to the box's lower-left corner. E.g. box left 20
		// turns x 210 into 190. Without a box there is no shift.
		float zeroOffsetX = 0f;
		float zeroOffsetY = 0f;
		Float[] box = getSignPageBox(reader, Integer.parseInt(loc[0]));
		if (null != box) {
			zeroOffsetX = box[0];
			zeroOffsetY = box[1];
		}
		posBean.setPage(Integer.parseInt(loc[0]));
		posBean.setPosX(x - zeroOffsetX);
		posBean.setPosY(y - zeroOffsetY);
		return posBean;
	}

	/**
	 * Seal size is ceil(width times 0.78), with 16 added to the height when sign time is on; if
	 * that exceeds the page, the position is returned unchanged. Otherwise each axis is pulled in
	 * to at least half the seal size from the nearer edge. E.g. width 100 gives a 78 by 94 seal
	 * with time; on a 595-wide page, posX 580 becomes 556 and posY 10 becomes 47. The passed bean
	 * is changed and returned.
	 */
	public static SignPosition offsetCoordinate(SignPosition posBean, boolean isAddSignTime, Rectangle rect, float width) {
		//静态印章实际宽度比例为0.78
		float realWidth = (int) Math.ceil(width * 0.78f);
		float realHeight = isAddSignTime ? realWidth + 16.0f : realWidth;
		float pageWidth = rect.getWidth();
		float pageHeight = rect.getHeight();
		if (realHeight > pageHeight || realWidth > pageWidth) {
			return posBean;
		}
		float posX = posBean.getPosX();
		float posY = posBean.getPosY();
		posX = (posX > pageWidth / 2f) ? ((pageWidth - posX < realWidth / 2f) ? pageWidth - realWidth / 2f : posX)
				: ((posX < realWidth / 2f) ? realWidth / 2f : posX);
		posBean.setPosX(posX);
		posY = (posY > pageHeight / 2f) ? ((pageHeight - posY < realHeight / 2f) ? pageHeight - realHeight / 2f : posY)
				: ((posY < realHeight / 2f) ? realHeight / 2f : posY);
		posBean.setPosY(posY);
		return posBean;
	}
}
