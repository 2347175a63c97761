// Stand-in for the console's credential service.
package com.ibm.usmi.server.security.cts.services;

public interface ICTS
{
    /** The identity that the user has mapped to that target service, or null where there is none. */
    IIdentity getMyMappedCredential(String targetService, int type, String mapping) throws CTSException;
}
