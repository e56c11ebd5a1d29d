package com.valvotra.esign.paas.esign.utils.enumadp;

/**
 * An enum constant that maps one key (getFrom) to one value (getTo).
 */
public interface IEnumAdapter<F, T> {
    F getFrom();

    T getTo();
}
