/*
 * Maps integer codes to which keyword matches are signed: 1 for all, 2 for the first, 3 for the
 * last.
 */
package com.valvotra.esign.paas.tgpdfsign.enums;

public enum KeywordSignType {

    ALL(1),

    FIRST_KEYWORD(2),

    LAST_KEYWORD(3),
    ;


    private int type;

    private KeywordSignType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static KeywordSignType getType(int type) {
        for (KeywordSignType s : KeywordSignType.values()) {
            if(s.getType() == type){
                return s;
            }
        }
        // Unmatched codes, such as 0 or 4, default to ALL.
        return ALL;
    }

}
