/*
 * Stand-in for the photo view's OnViewDragListener (obfuscated in the app as com.b.a.a.i): told how
 * far each drag step moved, in px (positive: right and down).
 */
package com.b.a.a;

public interface i {
    void a(float dx, float dy);
}
