/*
 * Carries the settings for drawing one table into a PDF: placement by keyword or by an assigned
 * page, border, column proportions, header and cell sizing, alignment and the row data. It is a
 * plain mutable bean. Nothing here validates values or checks that the header, proportions and
 * rows agree in length. Unset fields keep their initial values: create type 0, page 0, keyword
 * offset -5, border on, heights 0, font sizes 12 and every alignment 1.
 */
package com.valvotra.esign.paas.pdf.template.table;

import java.util.List;

/**
 * 表格模板
 *
 */
public class TableTemplate {
    /**
     * 表格名
     */
    private String tableName;

    /**
     * 创建类型,0为默认创建,1为指定坐标创建.默认为0.
     */
    private int createType = 0;

    /**
     * 指定的页数,如果创建类型为0,本参数无效
     */
    private int assignedPage = 0;

    /**
     * 表格关键字签署位置
     */
    private String keyword;

    /**
     * 表格关键字字符向下的偏移量
     */
    private float keywordPosYOffset = -5f;

    /**
     * 是否创建边框
     */
    private boolean border = true;

    /**
     * 列宽比例
     */
    private float[] columnWidthProportion;

    /**
     * 表头
     */
    private String[] tableHeader;

    /**
     * 表头高度
     */
    private float headerHeight = 0.0f;

    /**
     * 表头字体大小
     */
    private float headerFontSize = 12.0f;

    /**
     * 表头水平对齐方式
     */
    private int headerHorizontalAlignment = 1;

    /**
     * 表头垂直对齐方式
     */
    private int headerVerticalAlignment = 1;

    /**
     * 单元格高度
     */
    private float cellHeight = 0.0f;

    /**
     * 单元格字体大小
     */
    private float cellFontSize = 12.0f;

    /**
     * 单元格水平对齐方式
     */
    private int cellHorizontalAlignment = 1;

    /**
     * 单元格垂直对其方式
     */
    private int cellVerticalAlignment = 1;

    /**
     * 表格内容
     */
    private List<List<String>> tableDatas;


    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getCreateType() {
        return createType;
    }

    /**
     * Any int is stored; no check restricts it to the 0 and 1 described for the field.
     */
    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public int getAssignedPage() {
        return assignedPage;
    }

    /**
     * Stored without range checking, so zero or negative page numbers are accepted here.
     */
    public void setAssignedPage(int assignedPage) {
        this.assignedPage = assignedPage;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * A null keyword is accepted, and the field starts null.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isBorder() {
        return border;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    /**
     * Returns the internal array, so writing to it alters the template; it is null until set.
     */
    public String[] getTableHeader() {
        return tableHeader;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later edits to it change this template.
     */
    public void setTableHeader(String[] tableHeader) {
        this.tableHeader = tableHeader;
    }

    public float getHeaderHeight() {
        return headerHeight;
    }

    /**
     * The header height stays 0.0 until set, and no check rejects negative values.
     */
    public void setHeaderHeight(float headerHeight) {
        this.headerHeight = headerHeight;
    }

    public int getHeaderHorizontalAlignment() {
        return headerHorizontalAlignment;
    }

    /**
     * Stored as given; the default is 1 and no set of allowed codes is checked here.
     */
    public void setHeaderHorizontalAlignment(int headerHorizontalAlignment) {
        this.headerHorizontalAlignment = headerHorizontalAlignment;
    }

    public int getHeaderVerticalAlignment() {
        return headerVerticalAlignment;
    }

    public void setHeaderVerticalAlignment(int headerVerticalAlignment) {
        this.headerVerticalAlignment = headerVerticalAlignment;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    /**
     * Cell height defaults to 0.0, like the header height.
     */
    public void setCellHeight(float cellHeight) {
        this.cellHeight = cellHeight;
    }

    public int getCellHorizontalAlignment() {
        return cellHorizontalAlignment;
    }

    public void setCellHorizontalAlignment(int cellHorizontalAlignment) {
        this.cellHorizontalAlignment = cellHorizontalAlignment;
    }

    public int getCellVerticalAlignment() {
        return cellVerticalAlignment;
    }

    public void setCellVerticalAlignment(int cellVerticalAlignment) {
        this.cellVerticalAlignment = cellVerticalAlignment;
    }

    public float[] getColumnWidthProportion() {
        return columnWidthProportion;
    }

    /**
     * Stores the array reference; proportions are not normalised or compared with the header
     * length.
     */
    public void setColumnWidthProportion(float[] columnWidthProportion) {
        this.columnWidthProportion = columnWidthProportion;
    }

    public List<List<String>> getTableDatas() {
        return tableDatas;
    }

    /**
     * Both list levels are kept by reference, so rows the caller adds afterwards become part of
     * the template.
     */
    public void setTableDatas(List<List<String>> tableDatas) {
        this.tableDatas = tableDatas;
    }

    public float getHeaderFontSize() {
        return headerFontSize;
    }

    public void setHeaderFontSize(float headerFontSize) {
        this.headerFontSize = headerFontSize;
    }

    public float getCellFontSize() {
        return cellFontSize;
    }

    public void setCellFontSize(float cellFontSize) {
        this.cellFontSize = cellFontSize;
    }

    public float getKeywordPosYOffset() {
        return keywordPosYOffset;
    }

    /**
     * Defaults to -5; the value is stored as given, with no sign or range check.
     */
    public void setKeywordPosYOffset(float keywordPosYOffset) {
        this.keywordPosYOffset = keywordPosYOffset;
    }
}
