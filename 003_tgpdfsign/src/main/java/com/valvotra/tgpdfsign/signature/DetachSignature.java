/*
 * Extends Signature with a field name, null until set, and a merged flag, false until set; the
 * constructor hands type, page and position to Signature.
 */
package com.valvotra.tgpdfsign.signature;

public class DetachSignature extends Signature {
	private String field = null;

	private boolean merged = false;

	public DetachSignature(int signType, String posPage, float posX, float posY) {
		super(signType, posPage, posX, posY);
	}
	
	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public boolean isMerged() {
		return merged;
	}

	public void setMerged(boolean merged) {
		this.merged = merged;
	}

}
