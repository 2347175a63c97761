// Stand-in for the credential service's identity: the principal and the credential mapped to it.
package com.ibm.usmi.server.security.cts.services;

public interface IIdentity
{
    ICredential getCredential();

    String getUserPrincipal();
}
