/*
 * Describes where and how one signature goes. posType chooses between coordinates (posX/posY on
 * posPage) and keyword search (keyWord, with keywordSignType narrowing which hits are used). The
 * size, an optional sign-time text with its own offset, and a flag for edge (cross-page) signing
 * complete the placement. Three enum fields describe how coordinates are read, and they start at
 * fixed defaults. keywordSignTypeValidate is the one check in the class.
 */
package com.valvotra.esign.paas.tech.bean.bean;

import com.valvotra.esign.paas.tech.enums.CoordinateReferencePointStrategy;
import com.valvotra.esign.paas.tech.enums.CoordinateValueType;
import com.valvotra.esign.paas.tech.enums.KeywordSignTypeEnum;
import com.valvotra.esign.paas.tech.enums.SignatureReferencePointStrategy;

/**
 * 签署位置
 */
public class PosBean {

    /**
     * 定位类型：0-坐标定位，1-关键字定位
     */
    private int posType;

    /**
     * 签署页码，多页签署时可为范围，如 "1-3"
     */
    private String posPage;

    /**
     * Meaningful for coordinate positioning (posType 0); how the number is read depends on
     * coordinateValueType and the two reference-point strategies below.
     */
    private float posX;

    private float posY;

    /**
     * 关键字
     */
    private String keyWord;

    /**
     * 关键字签章方式，见 KeywordSignTypeEnum；为空时所有关键字签章
     */
    private Integer keywordSignType;

    /**
     * Primitive floats, so an unset width or height reads as 0.
     */
    private float width;

    private float height;

    /**
     * 是否在印章上显示签署时间
     */
    private boolean addSignTime;

    /**
     * 签署时间文字的位置
     */
    private Float timeX;

    /**
     * Boxed like timeX, so a missing offset stays null and is not taken as 0.
     */
    private Float timeY;

    /**
     * 骑缝签署时是否调整左右偏移量
     */
    private boolean edgePosXAdjust;

    /**
     * These three defaults apply whenever a caller never sets the fields. Calling a setter with
     * null replaces the default with null.
     */
    private CoordinateValueType coordinateValueType = CoordinateValueType.CONSTANT_NUMBER;

    private CoordinateReferencePointStrategy coordinateReferencePointStrategy = CoordinateReferencePointStrategy.LEFT_BOTTOM;

    private SignatureReferencePointStrategy signatureReferencePointStrategy = SignatureReferencePointStrategy.CENTRAL;

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public String getPosPage() {
        return posPage;
    }

    public void setPosPage(String posPage) {
        this.posPage = posPage;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public Integer getKeywordSignType() {
        return keywordSignType;
    }

    public void setKeywordSignType(Integer keywordSignType) {
        this.keywordSignType = keywordSignType;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isAddSignTime() {
        return addSignTime;
    }

    public void setAddSignTime(boolean addSignTime) {
        this.addSignTime = addSignTime;
    }

    public Float getTimeX() {
        return timeX;
    }

    public void setTimeX(Float timeX) {
        this.timeX = timeX;
    }

    public Float getTimeY() {
        return timeY;
    }

    public void setTimeY(Float timeY) {
        this.timeY = timeY;
    }

    public boolean isEdgePosXAdjust() {
        return edgePosXAdjust;
    }

    public void setEdgePosXAdjust(boolean edgePosXAdjust) {
        this.edgePosXAdjust = edgePosXAdjust;
    }

    public CoordinateValueType getCoordinateValueType() {
        return coordinateValueType;
    }

    public void setCoordinateValueType(CoordinateValueType coordinateValueType) {
        this.coordinateValueType = coordinateValueType;
    }

    public CoordinateReferencePointStrategy getCoordinateReferencePointStrategy() {
        return coordinateReferencePointStrategy;
    }

    public void setCoordinateReferencePointStrategy(CoordinateReferencePointStrategy coordinateReferencePointStrategy) {
        this.coordinateReferencePointStrategy = coordinateReferencePointStrategy;
    }

    public SignatureReferencePointStrategy getSignatureReferencePointStrategy() {
        return signatureReferencePointStrategy;
    }

    public void setSignatureReferencePointStrategy(SignatureReferencePointStrategy signatureReferencePointStrategy) {
        this.signatureReferencePointStrategy = signatureReferencePointStrategy;
    }

    /**
     * 关键字签章方式为空或为 KeywordSignTypeEnum 中的取值
     */
    public boolean keywordSignTypeValidate() {
        // The null test runs first and the || short-circuits, so valid is never called with null.
        // An unset keywordSignType therefore passes, while any non-null code not accepted by
        // KeywordSignTypeEnum.valid returns false.
        return keywordSignType == null || KeywordSignTypeEnum.valid(keywordSignType);
    }
}
