package com.pelbetra.base.services;

/**
 * Sign-in, which the sign-in screens own; this module only binds it.
 */
public class AuthService {
}
