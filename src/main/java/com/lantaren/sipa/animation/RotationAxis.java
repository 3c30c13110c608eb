/*
 * The two axes a flip can rotate about.
 */
package com.lantaren.sipa.animation;

/**
 * The axis, through the view's centre, that a flip turns the view about.
 */
public enum RotationAxis {
    X,
    Y
}
