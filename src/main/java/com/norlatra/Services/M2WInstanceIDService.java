package com.norlatra.Services;

import com.google.firebase.iid.n;

/**
 * Adds no behaviour of its own; everything comes from the superclass n.
 */
public class M2WInstanceIDService extends n {
}
