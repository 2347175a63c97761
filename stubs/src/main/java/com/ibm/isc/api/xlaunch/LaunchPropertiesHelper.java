// Stand-in for the portal's launch helper: composes the URL that opens a portal page signed on.
package com.ibm.isc.api.xlaunch;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class LaunchPropertiesHelper
{
    /**
     * protocol://host:port + portalURI + servletURI + /launch/ + pageUID, with the sign-on of that user
     * with that password and each property of the page context as query parameters.
     */
    public static String composeLaunchURL(String protocol, String host, int port, String portalURI, String servletURI,
            String pageUID, Properties pageContext, String user, String password)
    {
        StringBuilder url = new StringBuilder(protocol + "://" + host + ":" + port + portalURI + servletURI + "/launch/" + pageUID);
        url.append("?user=").append(encode(user)).append("&password=").append(encode(password));
        if (pageContext != null)
        {
            for (String name : pageContext.stringPropertyNames())
            {
                url.append('&').append(encode(name)).append('=').append(encode(pageContext.getProperty(name)));
            }
        }
        return url.toString();
    }

    private static String encode(String text)
    {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
