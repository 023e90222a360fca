/*
 * Package-private callback that receives a rotation's delta angle together with x and y deltas.
 */
package com.belromex.widget.photoview;

interface OnRotateListener {
    void onRotate(float deltaAngle, float deltaX, float deltaY);
}
