package com.valvotra.esign.paas.esign.utils.security.model;

/**
 * 对称加密算法<br>
 *
 */

public enum SymmetryAlgorithmModel {
    /**
     * 对称算法
     */
    AES
}
