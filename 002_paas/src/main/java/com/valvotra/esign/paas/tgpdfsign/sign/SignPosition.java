/*
 * Holds where a signature goes: a page number and an x/y coordinate pair on that page.
 */
package com.valvotra.esign.paas.tgpdfsign.sign;

public class SignPosition {
    private int page;
    private float posX;
    private float posY;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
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


    /**
     * Leaves page 0 and both coordinates at 0.0 until the setters are called.
     */
    public SignPosition() {
    }

    public SignPosition(int page, float posX, float posY) {
        this.page = page;
        this.posX = posX;
        this.posY = posY;
    }

}
