package com.valvotra.tgpdfsign.sign;

/**
 * One place to sign: page (as text), x, y and the seal to use there.
 */
public class SignaturePos {

    private String page;
    private float posX;
    private float posY;
    private int sealId;

    public SignaturePos(String page, float posX, float posY, int sealId) {
        this.page = page;
        this.posX = posX;
        this.posY = posY;
        this.sealId = sealId;
    }

    public String getPage() {
        return page;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public int getSealId() {
        return sealId;
    }
}
