/*
 * Mutable settings for a seal description: its text or keyword, position (coordinates and page),
 * font size, color, font path and image size. Placement and description kinds are kept as int
 * codes. Each field has a plain getter and setter that stores the value without any check.
 */
package com.valvotra.tgpdfsign.seal;

import com.valvotra.tgpdfsign.enums.DescriptionType;
import com.valvotra.tgpdfsign.enums.PosType;
import com.itextpdf.text.BaseColor;

/**
 * 获取文字配置类
 */
public class SealTextConfig {

    private String description;                 // 描述
    private String keyWord;                     // 关键字
    /**
     * Starts as PosType.COORDINATE's code. setPosType stores any int, even one that matches no
     * PosType.
     */
    private int posType = PosType.COORDINATE.getType();        // 定位方式
    private float x;
    private float y;
    /**
     * The page is kept as text, and nothing here parses or checks it.
     */
    private String page;
    /**
     * Until set, fontSize, imgWidth and imgHeight are 0, and color and fontPath are null.
     */
    private float fontSize;
    private BaseColor color;
    /**
     * Starts as DescriptionType.TEXT's code. setDescriptionType stores any int unchecked.
     */
    private int descriptionType = DescriptionType.TEXT.getType();   // 描述类型
    private float imgWidth;
    private float imgHeight;
    private String fontPath;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public BaseColor getColor() {
        return color;
    }

    public void setColor(BaseColor color) {
        this.color = color;
    }

    public int getDescriptionType() {
        return descriptionType;
    }

    public void setDescriptionType(int descriptionType) {
        this.descriptionType = descriptionType;
    }

    public float getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(float imgWidth) {
        this.imgWidth = imgWidth;
    }

    public float getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(float imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }
}
