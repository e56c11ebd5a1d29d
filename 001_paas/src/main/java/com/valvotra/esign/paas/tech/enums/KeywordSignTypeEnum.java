/*
 * Maps the public keyword-stamp modes, all matches (0), first match (1) and last match (-1), to
 * the PDF signing library's keyword sign types, and converts a public code into the library's
 * integer type.
 */
package com.valvotra.esign.paas.tech.enums;

import com.valvotra.esign.paas.tgpdfsign.enums.KeywordSignType;

/**
 * 关键字签章类型定义
 */
public enum KeywordSignTypeEnum{

    // 0 （所有关键字签章）
    ALL(0,"所有关键字签章", KeywordSignType.ALL),

    // 1（第一个找到的关键字盖章）
    FIRST_KEYWORD(1,"第一个关键字签章", KeywordSignType.FIRST_KEYWORD),

    // -1（最后一个找到的关键字盖章）
    LAST_KEYWORD(-1,"最后一个关键字签章", KeywordSignType.LAST_KEYWORD),
    ;

    private int code;

    private String desc;

    private KeywordSignType keywordSignType;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public KeywordSignType getKeywordSignType() {
        return keywordSignType;
    }

    KeywordSignTypeEnum(int code, String desc, KeywordSignType keywordSignType) {
        this.code = code;
        this.desc = desc;
        this.keywordSignType = keywordSignType;
    }

    public static boolean valid(int type) {
        for (KeywordSignTypeEnum kste : KeywordSignTypeEnum.values()) {
            if(kste.getCode() == type){
                return true;
            }
        }
        return false;
    }

    public static int getInnerType(Integer type){
        // Null is handled here because the loop below compares by unboxing type, which would throw
        // on null.
        if(type == null){
            return ALL.getKeywordSignType().getType();
        }
        for (KeywordSignTypeEnum kste : KeywordSignTypeEnum.values()) {
            if(kste.getCode() == type){
                return kste.getKeywordSignType().getType();
            }
        }
        // Codes other than 0, 1 and -1 also fall back to the ALL mode's inner type, e.g. 5 gives
        // the same result as 0.
        return ALL.getKeywordSignType().getType();
    }
}
