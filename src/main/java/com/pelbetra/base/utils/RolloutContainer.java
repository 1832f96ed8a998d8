package com.pelbetra.base.utils;

/**
 * The app's feature flags; none are defined yet.
 */
public class RolloutContainer {
}
