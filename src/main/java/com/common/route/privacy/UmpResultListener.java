/*
 * A marker interface with no methods; GDPRProvider.setUmpResultListener takes an instance of it.
 */
package com.common.route.privacy;

public interface UmpResultListener {
}
