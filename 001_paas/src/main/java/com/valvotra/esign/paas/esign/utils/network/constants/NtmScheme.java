package com.valvotra.esign.paas.esign.utils.network.constants;

import com.valvotra.esign.paas.esign.utils.enumadp.EnumAdapter;
import com.valvotra.esign.paas.esign.utils.enumadp.IEnumAdapter;

/**
 * Lookup is through the adapter, keyed by the string that getFrom() returns.
 */
public enum NtmScheme implements IEnumAdapter<String, NtmScheme> {

    HTTP("http", 80),
    HTTPS("https", 443);

    private String discription;
    private int defaultPort;

    private static EnumAdapter<NtmScheme, String, NtmScheme> adapter = new EnumAdapter<NtmScheme, String, NtmScheme>(NtmScheme.class);

    NtmScheme(String discription, int defaultPort) {
        this.discription = discription;
        this.defaultPort = defaultPort;
    }

    public int defaultPort() {
        return this.defaultPort;
    }

    public String discription() {
        return this.discription;
    }

    /**
     * For example, "https" gives HTTPS. The result for other strings depends on EnumAdapter.
     */
    public static NtmScheme from(String discription) {
        return adapter.get(discription);
    }

    /**
     * This value is the adapter's lookup key, so it must stay unique across constants.
     */
    @Override
    public String getFrom() {
        return discription;
    }

    @Override
    public NtmScheme getTo() {
        return this;
    }
}
