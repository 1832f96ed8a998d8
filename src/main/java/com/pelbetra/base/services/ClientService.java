package com.pelbetra.base.services;

/**
 * The API client's registration, which this module only binds.
 */
public class ClientService {
}
