/*
 * Merges the ErrorSDK and ErrorTgtext constant sets into one inherited namespace.
 */
package com.valvotra.esign.paas.esign.utils.exception;

public interface ErrorsCollector extends ErrorSDK, ErrorTgtext {}
