package com.pelbetra.base.models;

/**
 * One rule of the ability config: whether the user can take an action on a subject.
 */
public class AbilityRule {
    public String action;
    public String subject;
    /**
     * A missing can defaults to false, as for any Java boolean field.
     */
    public boolean can;
}
