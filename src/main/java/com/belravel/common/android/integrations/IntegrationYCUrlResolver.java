package com.belravel.common.android.integrations;

import com.belravel.common.android.util.AbstractYcUrlResolver;

/**
 * Resolver of a feature that an integration (a partner SDK or service) provides.
 */
public abstract class IntegrationYCUrlResolver extends AbstractYcUrlResolver {
}
