/*
 * Holds one page's keyword hits: pageIndex names the page and coordinateList holds each hit as a
 * CoordinateBean with x and y.
 */
package com.valvotra.esign.paas.tech.bean.bean;

import java.util.List;

/**
 * 一页上的关键字坐标
 */
public class PositionBean {

    private int pageIndex;

    private List<CoordinateBean> coordinateList;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<CoordinateBean> getCoordinateList() {
        return coordinateList;
    }

    public void setCoordinateList(List<CoordinateBean> coordinateList) {
        this.coordinateList = coordinateList;
    }

    /**
     * 坐标
     */
    public static class CoordinateBean {

        /**
         * Lower-case posx/posy give JavaBean properties posx and posy, which differ from posX/posY
         * in PosBean.
         */
        private float posx;

        private float posy;

        public float getPosx() {
            return posx;
        }

        public void setPosx(float posx) {
            this.posx = posx;
        }

        public float getPosy() {
            return posy;
        }

        public void setPosy(float posy) {
            this.posy = posy;
        }
    }
}
