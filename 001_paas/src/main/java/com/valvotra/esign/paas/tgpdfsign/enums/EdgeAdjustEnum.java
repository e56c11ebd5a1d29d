package com.valvotra.esign.paas.tgpdfsign.enums;

public enum EdgeAdjustEnum {

    NONE(1),

    TOP(2),

    BOTTOM(3),
    ;

    private int type;
    private EdgeAdjustEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 获取调整类型，未匹配时返回 NONE
     * @param type 调整类型值
     * @return 对应的调整类型
     */
    public static EdgeAdjustEnum getAdjustEnum(int type) {
        for (EdgeAdjustEnum eae : EdgeAdjustEnum.values()) {
            if(eae.getType() == type){
                return eae;
            }
        }
        return NONE;
    }

    /**
     * <h1>进行旋转的修正</h1>
     * <ul>
     * <li>TOP 为 270度</li>
     * <li>BOTTOM 为 90度</li>
     * </ul>
     * @param edgeAdjust        边缘调整类型
     * @param horizontalMirror  是否水平
     * @param rotateAngle       旋转角度
     * @return                  根据条件处理的修改旋转角度
     */
    public static int rotateAdjust(int edgeAdjust, boolean horizontalMirror, int rotateAngle){
        // Zero rotation without mirroring is returned unchanged even for TOP or BOTTOM; for
        // example (2, false, 0) gives 0.
        if(rotateAngle == 0 && !horizontalMirror){
            return rotateAngle;
        }
        // The raw cases 2 and 3 must stay equal to TOP and BOTTOM's getType; (2, false, 45) gives
        // 270, and other types keep the angle.
        switch (edgeAdjust){
            case 2: // TOP
                rotateAngle = 270;
                break;
            case 3:  // BOTTOM
                rotateAngle = 90;
                break;
            default:
                break;
        }
        return rotateAngle;
    }

}
