// Part of the console stand-in: the one in-memory store that the stand-ins of the console's services
// draw on, filled from an inventory file. It is no part of the console's API.
//
// The file is a .properties file:
//   os.<OID>.<Property>=<value>         an operating system (OperatingSystem) and its properties
//   os.<OID>.accessedVia=<OID>,<OID>    the access points that it is accessed via
//   os.<OID>.profile.<USER>=<password>  a user profile that the system accepts
//   sap.<OID>.<Property>=<value>        an access point (RemoteServiceAccessPoint) and its properties
//   credential.<n>.service=<name>,...   the target services that a credential is mapped to
//   credential.<n>.principal=<principal>
//   credential.<n>.user=<user name>     (left out where the credential has none)
//   credential.<n>.password=<password>
// Each resource's OID is its property OID too; its GUID is its property Guid.
package standin;

import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.server.security.cts.impl.credential.password.PasswordCredential;
import com.ibm.usmi.server.security.cts.services.ICredential;
import com.ibm.usmi.server.security.cts.services.IIdentity;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

public class Inventory
{
    public static final List<ResourceInstance> resources = new ArrayList<>();
    /** The identity mapped to each target service. */
    public static final Map<String, IIdentity> credentials = new HashMap<>();
    /** The user profiles, with their passwords, of each system by its Name. */
    public static final Map<String, Map<String, String>> profiles = new HashMap<>();

    private record Identity(String principal, ICredential credential) implements IIdentity
    {
        public ICredential getCredential()
        {
            return credential;
        }

        public String getUserPrincipal()
        {
            return principal;
        }
    }

    public static void load(Path file) throws IOException
    {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(file))
        {
            p.load(in);
        }
        resources.clear();
        credentials.clear();
        profiles.clear();

        Map<String, ResourceInstance> byOid = new TreeMap<>();
        Map<String, Map<String, String>> profilesByOid = new HashMap<>();
        for (String key : new TreeSet<>(p.stringPropertyNames()))
        {
            String[] part = key.split("\\.", 3);
            String value = p.getProperty(key);
            if (part[0].equals("os") || part[0].equals("sap"))
            {
                ResourceInstance r = byOid.computeIfAbsent(part[1], oid -> newResource(part[0], oid));
                if (part[2].startsWith("profile."))
                {
                    profilesByOid.computeIfAbsent(part[1], oid -> new HashMap<>()).put(part[2].substring(8), value);
                }
                else if (!part[2].equals("accessedVia"))
                {
                    r.setProperty(part[2], value);
                }
            }
            else if (part[0].equals("credential") && part[2].equals("service"))
            {
                String n = "credential." + part[1] + ".";
                String password = p.getProperty(n + "password", "");
                IIdentity identity = new Identity(p.getProperty(n + "principal"),
                        new PasswordCredential(p.getProperty(n + "user"), password.toCharArray()));
                for (String service : value.split(","))
                {
                    credentials.put(service.trim(), identity);
                }
            }
        }
        for (Map.Entry<String, ResourceInstance> e : byOid.entrySet())
        {
            for (String target : p.getProperty("os." + e.getKey() + ".accessedVia", "").split(","))
            {
                if (!target.isBlank())
                {
                    e.getValue().addRelated("accessedVia", byOid.get(target.trim()));
                }
            }
            if (e.getValue().getProperty("Name") != null)
            {
                profiles.put(e.getValue().getProperty("Name").getValue(), profilesByOid.getOrDefault(e.getKey(), Map.of()));
            }
        }
        resources.addAll(byOid.values());
    }

    private static ResourceInstance newResource(String kind, String oid)
    {
        ResourceInstance r = new ResourceInstance(kind.equals("os") ? "OperatingSystem" : "RemoteServiceAccessPoint");
        r.setProperty("OID", oid);
        return r;
    }
}
