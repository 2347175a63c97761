// Stand-in for the credential service's credential.
package com.ibm.usmi.server.security.cts.services;

public interface ICredential
{
}
