package com.valvotra.esign.paas.esign.utils.enumadp;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up an enum's getTo value by its getFrom key; an unknown key gives null.
 */
public class EnumAdapter<E extends Enum<E> & IEnumAdapter<F, T>, F, T> {
    private final Map<F, T> map = new HashMap<F, T>();

    public EnumAdapter(Class<E> cls) {
        for (E e : cls.getEnumConstants()) {
            map.put(e.getFrom(), e.getTo());
        }
    }

    public T get(F from) {
        return map.get(from);
    }
}
