// Stand-in for the navigator's Base64 coder, handed on to java.util.Base64.
package com.ibm.as400.opnav;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Coder
{
    public static String encodeString(String text)
    {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
