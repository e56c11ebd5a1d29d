package com.valvotra.esign.paas.tgtext.xmp.options;

import com.valvotra.esign.paas.tgtext.xmp.XmpException;

/**
 * Options for XMP serialization.
 *
 */
public final class XmpSerializeOptions extends XmpOptions {

    /** Omit, or include, the XML packet wrapper. */
    public static final int OMIT_PACKET_WRAPPER = 0x0010;

    /** Mark the packet as read-only. */
    public static final int READONLY_PACKET = 0x0020;

    /** Use a compact form of RDF. */
    public static final int USE_COMPACT_FORMAT = 0x0040;

    /** Use the plain XMP format. */
    public static final int PLAIN_XMP_FORMAT = 0x0080;

    /** Include a padding allowance for a thumbnail image. */
    public static final int INCLUDE_THUMBNAIL_PAD = 0x0100;

    /**
     * The padding parameter provides the overall packet length. The actual amount of padding is
     * computed.
     */
    public static final int EXACT_PACKET_LENGTH = 0x0200;
    
    /** Omit the tag xmpmeta-element for multiple packet XMP embedding*/
    public static final int OMIT_XMPMETA_ELEMENT = 0x1000;
    
    /** Input/output XMPs in normalized mode.*/
    public static final int NORMALIZED = 0x2000;

    private static final int ENCODE_BIT_1 = 1;
    private static final int ENCODE_BIT_2 = 2;

    /** Output encoding is UTF-8. */
    public static final int ENCODING_UTF8 = 0;

    /** Output encoding is UTF-16 big endian. */
    public static final int ENCODING_UTF16BE = ENCODE_BIT_2;

    /** Output encoding is UTF-16 little endian. */
    public static final int ENCODING_UTF16LE = ENCODE_BIT_1 | ENCODE_BIT_2;

    /** A mask defining the bits that indicate the character encoding. */
    private static final int ENCODING_MASK = ENCODING_UTF16LE;

    private int padding = 2048;
    private String newline = "\n";
    private String indent = "  ";
    private int baseIndent = 0;

    private boolean utf16Preferred = false;

    public XmpSerializeOptions() {
    }

    public XmpSerializeOptions(int options) throws XmpException {
        super(options);
    }

    public boolean isOmitPacketWrapper() {
        return getOption(OMIT_PACKET_WRAPPER);
    }

    public XmpSerializeOptions setOmitPacketWrapper(boolean value) {
        setOption(OMIT_PACKET_WRAPPER, value);
        return this;
    }

    /**
     * For multiple xmps packaging:
     * First xmp: omit_xmpmeta set as false;
     * Following xmp: omit_xmpmeta set as true;
     * @return the omit_xmpmeta
     */
	public boolean isOmitXmpMetaElement() {
		return getOption(OMIT_XMPMETA_ELEMENT);
	}

	/**
	 * Should set true in multiple packets serializing mode except for first xmp.
	 * @param omitXmpmeta the omit_xmpmeta to set
	 * @return this options object
	 */
	public XmpSerializeOptions setOmitXmpMetaElement(boolean omitXmpmeta) {
		setOption(OMIT_XMPMETA_ELEMENT, omitXmpmeta);
		return this;
	}

	public boolean isReadOnlyPacket() {
        return getOption(READONLY_PACKET);
    }

    public XmpSerializeOptions setReadOnlyPacket(boolean value) {
        setOption(READONLY_PACKET, value);
        return this;
    }

    public boolean isUseCompactFormat() {
        return getOption(USE_COMPACT_FORMAT);
    }

    public XmpSerializeOptions setUseCompactFormat(boolean value) {
        setOption(USE_COMPACT_FORMAT, value);
        return this;
    }

    public boolean isPlainXmpFormat(){
        return getOption(PLAIN_XMP_FORMAT);
    }

    public XmpSerializeOptions setPlainXmpFormat(boolean value){
        setOption(PLAIN_XMP_FORMAT, value);
        return this;
    }    
    
    public boolean isIncludeThumbnailPad() {
        return getOption(INCLUDE_THUMBNAIL_PAD);
    }

    public XmpSerializeOptions setIncludeThumbnailPad(boolean value) {
        setOption(INCLUDE_THUMBNAIL_PAD, value);
        return this;
    }

    public boolean isExactPacketLength() {
        return getOption(EXACT_PACKET_LENGTH);
    }

    public XmpSerializeOptions setExactPacketLength(boolean value) {
        setOption(EXACT_PACKET_LENGTH, value);
        return this;
    }

    public boolean isNormalized() {
        return getOption(NORMALIZED);
    }

    public XmpSerializeOptions setNormalized(boolean value) {
        setOption(NORMALIZED, value);
        return this;
    }

    public boolean isUtf16BE() {
        return (getOptions() & ENCODING_MASK) == ENCODING_UTF16BE;
    }

    public XmpSerializeOptions setUtf16BE(boolean value) {
        setOption(ENCODING_MASK, false);
        setOption(ENCODING_UTF16BE, value);
        return this;
    }

    public boolean isUtf16LE() {
        return (getOptions() & ENCODING_MASK) == ENCODING_UTF16LE;
    }

    public XmpSerializeOptions setUtf16LE(boolean value) {
        setOption(ENCODING_MASK, false);
        setOption(ENCODING_UTF16LE, value);
        return this;
    }

    public int getBaseIndent() {
        return baseIndent;
    }

    public XmpSerializeOptions setBaseIndent(int baseIndent) {
        this.baseIndent = baseIndent;
        return this;
    }

    public String getIndent() {
        return indent;
    }

    public XmpSerializeOptions setIndent(String indent) {
        this.indent = indent;
        return this;
    }

    public String getNewline() {
        return newline;
    }

    public XmpSerializeOptions setNewline(String newline) {
        this.newline = newline;
        return this;
    }

    public int getPadding() {
        return padding;
    }

    public XmpSerializeOptions setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public boolean isUtf16Preferred() {
        return utf16Preferred;
    }

    public String getEncoding(){
        if(isUtf16BE()){
            return "UTF-16BE";
        }else if (isUtf16LE()){
            return "UTF-16LE";
        }else{
            return "UTF-8";
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            XmpSerializeOptions options = new XmpSerializeOptions(getOptions());
            options.setBaseIndent(baseIndent);
            options.setIndent(indent);
            options.setNewline(newline);
            options.setPadding(padding);
            return options;
        } catch (XmpException e) {
        }

        return null;
    }

    @Override
    protected String flagName(int bit) {
        switch (bit) {
            case OMIT_PACKET_WRAPPER:
                return "OMIT_PACKET_WRAPPER";
            case READONLY_PACKET:
                return "READONLY_PACKET";
            case USE_COMPACT_FORMAT:
                return "USE_COMPACT_FORMAT";
            case INCLUDE_THUMBNAIL_PAD:
                return "INCLUDE_THUMBNAIL_PAD";
            case EXACT_PACKET_LENGTH:
                return "EXACT_PACKET_LENGTH";
            case OMIT_XMPMETA_ELEMENT:
                return "OMIT_XMPMETA_ELEMENT";
            case NORMALIZED:
                return "NORMALIZED";
        }

        return null;
    }

    @Override
    protected int getTypeCode() {
        return 0x3370;
    }

}
