// Stand-in for the credential service's failure.
package com.ibm.usmi.server.security.cts.services;

public class CTSException extends Exception
{
}
