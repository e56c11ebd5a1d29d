/*
 * Single-constant enum naming HMAC as the MAC algorithm choice.
 */
package com.valvotra.esign.paas.esign.utils.security.model;

/**
 * HMAC算法<br>
 *
 */

public enum DigestMacAlgorithmModel {
    HMAC
}
