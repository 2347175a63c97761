// Stand-in for the credential service's password credential.
package com.ibm.usmi.server.security.cts.impl.credential.password;

import com.ibm.usmi.server.security.cts.services.ICredential;

public class PasswordCredential implements ICredential
{
    private final String userName;
    private final char[] password;

    public PasswordCredential(String userName, char[] password)
    {
        this.userName = userName;
        this.password = password;
    }

    /** The user name, or null where the credential has none. */
    public String getUserName()
    {
        return userName;
    }

    public char[] getPassword()
    {
        return password;
    }
}
