package com.valvotra.esign.paas.seal.sdk.drawer.request.ellipse;

/**
 * 序列号，与横向文一样按行横排
 *
 */
public class SerialTextInfo extends HengTextInfo {
}
