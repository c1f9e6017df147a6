package com.norlatra.Services;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Adds no behaviour of its own; everything comes from the superclass FirebaseInstanceIdService.
 */
public class M2WInstanceIDService extends FirebaseInstanceIdService {
}
