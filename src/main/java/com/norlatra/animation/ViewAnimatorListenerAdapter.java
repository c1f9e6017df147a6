package com.norlatra.animation;

import android.view.View;

import d.h.n.c0;

/**
 * Gives a and c empty bodies so subclasses override only the callbacks they need.
 */
public class ViewAnimatorListenerAdapter implements c0 {
    @Override
    public void a(View view) {

    }

    @Override
    public void c(View view) {

    }
}
