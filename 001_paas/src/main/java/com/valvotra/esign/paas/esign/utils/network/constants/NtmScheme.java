/*
 * Lists the supported URL schemes, each with its text name and default port, and looks a scheme up
 * by name through a shared enum adapter.
 */
package com.valvotra.esign.paas.esign.utils.network.constants;

import com.valvotra.esign.paas.esign.utils.enumadp.EnumAdapter;
import com.valvotra.esign.paas.esign.utils.enumadp.IEnumAdapter;

public enum NtmScheme implements IEnumAdapter<String, NtmScheme> {

    HTTP("http", 80),
    HTTPS("https", 443);

    private String description;
    private int defaultPort;

    private static EnumAdapter<NtmScheme, String, NtmScheme> adapter = new EnumAdapter<NtmScheme, String, NtmScheme>(NtmScheme.class);

    NtmScheme(String description, int defaultPort) {
        this.description = description;
        this.defaultPort = defaultPort;
    }

    public int defaultPort() {
        return this.defaultPort;
    }

    public String description() {
        return this.description;
    }

    public static NtmScheme from(String description) {
        return adapter.get(description);
    }

    /**
     * getFrom and getTo give the adapter each constant's name and the constant itself.
     */
    @Override
    public String getFrom() {
        return description;
    }

    @Override
    public NtmScheme getTo() {
        return this;
    }
}
