/*
 * Holds eight document permission flags for a signing operation, each exposed through a plain
 * getter and setter pair. The flags cover printing, content and annotation changes, copying, form
 * fill-in, screen readers, assembly and degraded printing.
 */
package com.valvotra.esign.paas.tgpdfsign.sign;

public class SignOptions {
    /**
     * Every flag starts as true. A caller only has to clear the permissions it wants withheld. A
     * freshly built instance therefore grants all eight.
     */
    private boolean allowPrinting = true;
    private boolean allowModifyContents = true;
    private boolean allowCopy = true;
    private boolean allowModifyAnnotations = true;
    private boolean allowFillIn = true;
    private boolean allowScreenReaders = true;
    private boolean allowAssembly = true;
    private boolean allowDegradedPrinting = true;

    public boolean isAllowPrinting() {
        return allowPrinting;
    }

    public void setAllowPrinting(boolean allowPrinting) {
        this.allowPrinting = allowPrinting;
    }

    public boolean isAllowModifyContents() {
        return allowModifyContents;
    }

    public void setAllowModifyContents(boolean allowModifyContents) {
        this.allowModifyContents = allowModifyContents;
    }

    public boolean isAllowCopy() {
        return allowCopy;
    }

    public void setAllowCopy(boolean allowCopy) {
        this.allowCopy = allowCopy;
    }

    public boolean isAllowModifyAnnotations() {
        return allowModifyAnnotations;
    }

    public void setAllowModifyAnnotations(boolean allowModifyAnnotations) {
        this.allowModifyAnnotations = allowModifyAnnotations;
    }

    public boolean isAllowFillIn() {
        return allowFillIn;
    }

    public void setAllowFillIn(boolean allowFillIn) {
        this.allowFillIn = allowFillIn;
    }

    public boolean isAllowScreenReaders() {
        return allowScreenReaders;
    }

    public void setAllowScreenReaders(boolean allowScreenReaders) {
        this.allowScreenReaders = allowScreenReaders;
    }

    public boolean isAllowAssembly() {
        return allowAssembly;
    }

    public void setAllowAssembly(boolean allowAssembly) {
        this.allowAssembly = allowAssembly;
    }

    public boolean isAllowDegradedPrinting() {
        return allowDegradedPrinting;
    }

    public void setAllowDegradedPrinting(boolean allowDegradedPrinting) {
        this.allowDegradedPrinting = allowDegradedPrinting;
    }
}
