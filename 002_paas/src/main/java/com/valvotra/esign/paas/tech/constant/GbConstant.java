/*
 * Shared constants for business-number prefixing, account error codes, the signature count limit
 * and worker pool sizing.
 */
package com.valvotra.esign.paas.tech.constant;

import com.google.common.collect.Lists;

import java.util.List;

public class GbConstant {
    public static final String GB_BIZ_NO = "es_";

    public static final Integer ACCOUNT_NOT_LEGAL_SERVER_ERROR_CODE = 331010;

    /**
     * Also holds 331010, the same value as ACCOUNT_NOT_LEGAL_SERVER_ERROR_CODE.
     */
    public static final List<Integer> ACCOUNT_IDENTIFY_COST_ERROR_CODE = Lists.newArrayList(331010, 339003);

    public static final Integer SIGN_SIZE_MAX_LIMIT = 10;

    /**
     * Core and maximum sizes are equal, so the pool stays at 50 threads. CAPACITY bounds the
     * queue.
     */
    public static final Integer CORE_POOL_SIZE = 50;
    public static final Integer MAXIMUM_POOL_SIZE = 50;
    public static final Integer CAPACITY = 1000;
    public static final long KEEP_ALIVE_TIME = 60L;
}
