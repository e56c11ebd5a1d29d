/*
 * Holds a PDF to sign as bytes, with its name, owner password and destination path taken from the
 * constructor. The flags for a label image are also kept here. image, imageShowWidth and
 * imageShowHeight have no setters in this class, so they start and stay as null and 0 here.
 */
package com.valvotra.esign.paas.tech.bean.bean;

/**
 * 待签署的PDF文档
 */
public class SignPDFDocBean {

    /**
     * The array passed in is stored as is, with no copy, so later changes to it by the caller show
     * here.
     */
    private byte[] stream;

    private String fileName;

    private String ownerPassword;

    private String dstFile;

    /**
     * 是否在右上角显示标签图片
     */
    private boolean showImage;

    private byte[] image;

    private float imageShowWidth;

    private float imageShowHeight;

    public SignPDFDocBean(byte[] stream, String fileName, String ownerPassword, String dstFile) {
        this.stream = stream;
        this.fileName = fileName;
        this.ownerPassword = ownerPassword;
        this.dstFile = dstFile;
    }

    public byte[] getStream() {
        return stream;
    }

    public void setStream(byte[] stream) {
        this.stream = stream;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * A null password reads as empty, the PDF having no owner password.
     */
    public String getOwnerPassword() {
        return ownerPassword == null ? "" : ownerPassword;
    }

    public String getDstFile() {
        return dstFile;
    }

    /**
     * The document is always held as bytes (FilePdfParam reads a source path into bytes).
     */
    public boolean isStreamMode() {
        return true;
    }

    /**
     * Always null, matching isStreamMode always returning true: the bytes in stream are the only
     * source.
     */
    public String getSrcFile() {
        return null;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public byte[] getImage() {
        return image;
    }

    public float getImageShowWidth() {
        return imageShowWidth;
    }

    public float getImageShowHeight() {
        return imageShowHeight;
    }
}
