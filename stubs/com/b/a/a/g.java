/*
 * Stand-in for the photo view's OnScaleChangedListener (obfuscated in the app as com.b.a.a.g):
 * told the factor of each zoom step and its focus point.
 */
package com.b.a.a;

public interface g {
    void a(float scaleFactor, float focusX, float focusY);
}
