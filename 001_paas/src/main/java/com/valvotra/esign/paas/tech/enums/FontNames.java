/*
 * Lists the available fonts, each holding the lower-case string used to identify that font.
 */
package com.valvotra.esign.paas.tech.enums;

public enum FontNames {

    SIMHEI("simhei"),
    SIMKAI("simkai"),
    SIMSUN("simsun"),
    SIMFANG("simfang"),
    NSIMSUN("nsimsun");;

    FontNames(String name) {
        this.name = name;
    }
    private String name;

    public String getName() {
        return name;
    }
}
