package com.elverix.falcon2.base;

/** Stand-in for the effects SDK's touch event (native SDK not shipped): normalised x/y and action (1 down, 2 move, 0 other). */
public class TouchEvent {

    public int actionType;
    public float x;
    public float y;
}
