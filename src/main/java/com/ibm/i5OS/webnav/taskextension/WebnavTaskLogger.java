/*
 * Holds one shared java.util.logging logger for the task extension package, created once when the
 * class is loaded and read by the targeted tasks.
 */
package com.ibm.i5OS.webnav.taskextension;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Logger;

@Copyright("\n\n" +
"Licensed Materials - Property of Example Vendor\n\n" +
"(C) Copyright Example Vendor 2011, 2012 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Example Vendor.\n\n\n")
public class WebnavTaskLogger
{
    /**
     * Stays null if creating the logger threw, so callers would then fail on their first log call.
     */
    public static Logger logger = null;

    static
    {
        try {
            logger = Logger.getLogger("com.ibm.i5OS.webnav.taskextension");
        } catch (Exception e) {
            System.err.println("An exception occurred establishing the logger");
        }
    }
}
