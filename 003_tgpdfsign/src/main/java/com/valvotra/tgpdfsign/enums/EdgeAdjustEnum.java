/*
 * Lists the edge-seal correction modes with codes 1 to 3, turns a code into a mode with NONE as
 * the fallback, and adjusts the seal image's rotation angle to match a mode.
 */
package com.valvotra.tgpdfsign.enums;

/**
 * 骑缝章校正方式
 */
public enum EdgeAdjustEnum {
	
	/**
	 * 不校正
	 */
	NONE(1),
	
	/**
	 * 置顶 
	 */
	TOP(2),
	/**
	 * 置底
	 */
	BOTTOM(3);
	
	private int type;
	
	private EdgeAdjustEnum(int type){
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
	public static EdgeAdjustEnum getAdjustEnum(int type){
		for(EdgeAdjustEnum adjustEnum : EdgeAdjustEnum.values()){
			if(adjustEnum.getType() == type){
				return adjustEnum;
			}
		}
		
		return EdgeAdjustEnum.NONE;
	}

    /**
     * 骑缝章图片旋转角度校正
     */
    public static int rotateAdjust(int adjustType, boolean horizontal, int rotate) {
        // When rotate is 0 and horizontal is false, the angle comes back unchanged. Otherwise code
        // 2 (TOP) sets 270 and code 3 (BOTTOM) sets 90, so (2, true, 0) gives 270; any other code
        // keeps rotate.
        if (rotate == 0 && !horizontal) {
            return rotate;
        }
        switch (adjustType) {
            case 2:
                rotate = 270;
                break;
            case 3:
                rotate = 90;
                break;
            default:
                break;
        }
        return rotate;
    }
}
