/*
 * Pairs a searched keyword and the file it was searched in with the hits. Each PositionBean
 * carries a page index and the coordinates found on that page.
 */
package com.valvotra.esign.paas.tech.bean.bean;

import java.util.List;

/**
 * 文档关键字的位置
 * positionList holds one PositionBean per page where the keyword was found.
 */
public class DocKeyWordPositionBean {

    private String filePath;

    private String keyWord;

    private List<PositionBean> positionList;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public List<PositionBean> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<PositionBean> positionList) {
        this.positionList = positionList;
    }
}
