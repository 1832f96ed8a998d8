package com.pelbetra.base.services;

import com.pelbetra.base.operator.BaseOperator;

/**
 * A service over locally stored models, which writes them through an operator.
 */
public abstract class HoneycommbService<T> {
    /**
     * Subclasses supply the operator that writes their model type T.
     */
    public abstract BaseOperator<T> createModelOperator();
}
