// Stand-in for an IBM i system's sign-on: checks a user profile and its password against the profiles
// that the console stand-in's inventory gives the system of that name.
package com.ibm.as400.access;

import java.net.UnknownHostException;
import java.util.Map;

import standin.Inventory;

public class AS400
{
    private final String system;

    public AS400(String system)
    {
        this.system = system;
    }

    /** True where the system holds that user profile with that password; a system not known throws. */
    public boolean authenticate(String user, String password) throws UnknownHostException
    {
        Map<String, String> profiles = Inventory.profiles.get(system);
        if (profiles == null)
        {
            throw new UnknownHostException(system);
        }
        return password.equals(profiles.get(user));
    }
}
