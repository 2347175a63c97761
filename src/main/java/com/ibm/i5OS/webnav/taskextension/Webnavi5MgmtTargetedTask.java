package com.ibm.i5OS.webnav.taskextension;

import com.ibm.isc.api.xlaunch.LaunchPropertiesHelper;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.server.security.cts.impl.credential.password.PasswordCredential;
import com.ibm.usmi.server.security.cts.services.CTSException;
import com.ibm.usmi.server.security.cts.services.ICTS;
import com.ibm.usmi.server.security.cts.services.ICredential;
import com.ibm.usmi.server.security.cts.services.IIdentity;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011, 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class Webnavi5MgmtTargetedTask extends WebnavBaseTargetedTask
{
    static final String CLASS = WebnavBasicOpsTargetedTask.class.getName();

    @Override
    public String getTaskID() {
        return "com.ibm.i5OS.webnav.taskextension.Webnavi5MgmtTargetedTask";
    }

    /**
     * this method will return a string which is a description of this task
     *
     * @param locale the locale to retrieve the description in
     * @return the description
     */
    @Override
    public String getDescription(Locale locale)
    {
        final String METHOD = "getDescription";
        // The locale is stored in m_locale, which getURL uses for the Name, SystemName and
        // PrimaryHostname lookups.
        m_locale = locale;
        try {
            String taskTitle = "";
            ResourceBundle taskResources = ResourceBundle.getBundle ("nls.PageLayoutGlobal", locale);
            taskTitle = taskResources.getString ("webnav_pagelayout.navElementIM");
            return taskTitle;
        }
        catch (Exception exp) {
            System.out.println();
            System.out.println ("Webnavi5MgmtTargetedTask:  getTitle.  Exception = "+exp);
            System.out.println();
            WebnavTaskLogger.logger.logp(java.util.logging.Level.SEVERE, CLASS, METHOD, "Webnavi5MgmtTargetedTask:  getTitle.  Exception = "+exp);
            return "Basic Operations ...";
        }
    }

    /**
     * this method will return a string which is the title of this task
     *
     * @param locale the locale to retrieve the title in
     * @return the title
     */
    @Override
    public String getTitle(Locale locale)
    {
        final String METHOD = "getTitle";
        m_locale = locale;
        try {
            String taskTitle = "";
            ResourceBundle taskResources = ResourceBundle.getBundle ("nls.PageLayoutGlobal", locale);
            taskTitle = taskResources.getString ("webnav_pagelayout.navElementIM");
            return taskTitle;
        }
        catch (Exception exp) {
            System.out.println();
            System.out.println ("Webnavi5MgmtTargetedTask:  getTitle.  Exception = "+exp);
            System.out.println();
            WebnavTaskLogger.logger.logp(java.util.logging.Level.SEVERE, CLASS, METHOD, "Webnavi5MgmtTargetedTask:  getTitle.  Exception = "+exp);
            return "IBM i Management ...";
        }
    }

    /**
     * This method will return the page UID that is used for the task
     * @param context holds the information about the target
     * @return the page UID
     * 
     */
    @Override
    public String getpageUID(IUserInterfaceActivationContext context)
    {
    	String pageUID = "com.ibm.i5OS.webnav.navigationElement.SystemManagementPortlet";
    	return pageUID;
    }

    // Returns true if the host name can be resolved to an address
    private boolean isHostAvailable(String hostName){
    	final String METHOD = "isHostAvailable";
        String ipAddress = null;
        try {
          ipAddress = InetAddress.getByName(hostName).getHostAddress();
        } catch (UnknownHostException e) {
          WebnavTaskLogger.logger.logp(java.util.logging.Level.SEVERE, CLASS, METHOD, "UnknownHostException: "+e);
        }
        if (ipAddress == null) return false;
        return true;
    }

    /**
     * This method will return the URL that must be launched for this task
     * @param context holds the information about the target
     * @return the URL to launch
     * 
     */
    @Override
    protected String getURL(IUserInterfaceActivationContext context)
    {
    	// get the target from the context
        final String METHOD = "getURL";
    	String system = "";
    	List targetList = context.getTargets();

        // Only the first target is used; an empty target list throws IndexOutOfBoundsException.
        IManageableElement me = (IManageableElement) targetList.get(0);

        // get the system name ...
        Property propSystem = me.getProperty("Name", m_locale);
        system = propSystem.getValue();
    	WebnavTaskLogger.logger.logp(java.util.logging.Level.INFO, CLASS, METHOD, "Property Name: " + system);
    	// The host is chosen in order: Name, then SystemName, then PrimaryHostname. A later
    	// property replaces the name only when it is non-empty, and it is tried only while the
    	// current name does not resolve. If nothing resolves, the last non-empty value is kept.
    	if (!isHostAvailable(system)){
        	propSystem = me.getProperty("SystemName", m_locale);  // try this property next
        	if (propSystem != null && !propSystem.getValue().equals("")) {
                system = propSystem.getValue();
            	WebnavTaskLogger.logger.logp(java.util.logging.Level.INFO, CLASS, METHOD, "Property SystemName: " + system);
        	}
        	if (!isHostAvailable(system)) {
            	propSystem = me.getProperty("PrimaryHostname", m_locale);  // otherwise, try this property
            	if (propSystem != null && !propSystem.getValue().equals("")) {
                	system = propSystem.getValue();
            		WebnavTaskLogger.logger.logp(java.util.logging.Level.INFO, CLASS, METHOD, "Property PrimaryHostname: " + system);
            	}
        	}
    	}

		String username = "";
		String password = "";
		IIdentity userIdentity = null;
		ICredential userCredentials = null;
		IManageableComponent mc = null;
		String userPrincipal = "";
		String url = "";
        String protocol = "https";
        int portnum = 2005;
        String portaluri = "/ibm";
        String servleturi = "/action";
        String launchuri = "/launch/";
        String pageuid = "com.ibm.i5OS.webnav.navigationElement.SystemManagementPortlet";
        
		try {
            ICTS ctsService = UsmiService.ICTS;

            // get the manageable component for the context
            String targetService = "http://"+system+"/java/console";
            mc = getConsoleSAP(me.getGUID(), "IBM i");
            WebnavTaskLogger.logger.logp(java.util.logging.Level.INFO, CLASS, METHOD, "WWW IManageableComponent from getConsoleSAP = "+mc);

			if (mc != null)
			{
			    Property propAccessInfo = mc.getProperty("AccessInfo", null);
			    targetService = propAccessInfo.getDisplayValue();
			}

            // Get the mapped credential for the service
            userIdentity = ctsService.getMyMappedCredential(targetService,1,"DEFAULT");
            
            WebnavTaskLogger.logger.logp(java.util.logging.Level.INFO, CLASS, METHOD, "WWW userIdentity  = "+userIdentity);
			if (userIdentity != null)
			{
	   			userCredentials = userIdentity.getCredential();
	   			WebnavTaskLogger.logger.logp(java.util.logging.Level.FINER, CLASS, METHOD, "WWW userCredentials  = "+userCredentials);
			    
                userPrincipal = userIdentity.getUserPrincipal();
                WebnavTaskLogger.logger.logp(java.util.logging.Level.FINER, CLASS, METHOD, "WWW userIdentity  = "+userIdentity);
			}
		}
		catch (CTSException e) {
			// A CTS failure is not fatal. The credentials stay null and the launch URL is built
			// without user info.
			WebnavTaskLogger.logger.logp(java.util.logging.Level.WARNING, CLASS, METHOD, "WWW CTSException = "+e);
		}
        WebnavTaskLogger.logger.logp(java.util.logging.Level.INFO, CLASS, METHOD, "WWW userCredentials = "+userCredentials);

		// Calculate a default URL, use port 2005.  
        String defaultUrl = protocol+"://"+system+":2005"+portaluri+servleturi+launchuri+pageuid;
		// Calculate correct URL from the port of the returned URL.
    	String navURL = "";
		try {
        	// First get the OID from the ME
        	long lMepOID = me.getObjectID();
    	    // Now call the function to get the Navigator URL from the OID
    	    navURL = getNavigatorUrlByOid(lMepOID+"");
            debug(" navURL = "+navURL);
            WebnavTaskLogger.logger.logp(java.util.logging.Level.FINER, CLASS, METHOD, "WWW navURL  = "+navURL);
		} 
		catch (Exception exp) {
	    	  String msg = exp.toString(); 
		      WebnavTaskLogger.logger.logp(java.util.logging.Level.SEVERE, CLASS, METHOD, " Exception  = "+exp);
		      WebnavTaskLogger.logger.logp(java.util.logging.Level.SEVERE, CLASS, METHOD, " Exception msg  = "+msg);
		}
		
		// Make a URL with the right port number.
		try {
			// If there has been an error, use the default URL
	    	if (navURL == null || navURL.equals("")) {
	    		return defaultUrl;
	    	}
			URL jnURL = new URL(navURL);
	    	portnum = jnURL.getPort();
		}
         catch (Exception exp) {
        	 WebnavTaskLogger.logger.logp(java.util.logging.Level.SEVERE, CLASS, METHOD, " Exception trying to get port number from returned URL = "+exp);
        	 // Fall back to the default URL
        	 return defaultUrl;
        }
        url = protocol+"://"+system+":"+portnum+portaluri+servleturi+launchuri+pageuid;

        // Without credentials, the URL built above is returned as it is.
        if (userCredentials != null)
    	{
            // The cast assumes a PasswordCredential. Any other credential type throws
            // ClassCastException, which is not caught.
            PasswordCredential passwordCredential = (PasswordCredential)userCredentials;

            // Get the user name out of the password credential
            username = passwordCredential.getUserName();
            WebnavTaskLogger.logger.logp(java.util.logging.Level.FINER, CLASS, METHOD, "username = "+username);
                    
            // Get the password out of the password credential
            password = String.valueOf(passwordCredential.getPassword());
            
            // Without a user name in the CTS entry, return the URL without user info
            if (username == null) {
                username = userPrincipal;  // userPrincipal from IIdentity
                WebnavTaskLogger.logger.logp(java.util.logging.Level.FINER, CLASS, METHOD, "username from cts is null, setting to principal  = "+username);
                WebnavTaskLogger.logger.logp(java.util.logging.Level.WARNING, CLASS, METHOD, "CTS is missing username, using URL without user info  = "+url);
                return url;
            }

            Properties pagectxt = null;

            try {
                  // The URL with user info replaces the plain URL only on success. If the helper
                  // throws, the plain URL from above is still returned.
                  url = LaunchPropertiesHelper.composeLaunchURL(protocol, system, portnum, portaluri, servleturi, pageuid, pagectxt, username, password);
            }
            catch (Exception exp) {
                    WebnavTaskLogger.logger.logp(java.util.logging.Level.SEVERE, CLASS, METHOD, " EXCEPTION FROM CALL TO LaunchPropertiesHelper ...  exp = "+exp);
            }
    	}
        return url;
    }
    
    /**
     * This method will return the categoryID that is used to create this task
     * @return the category ID
     * 
     */
    @Override
    public String getCategory()
    {
    	// This category ID places the task under the i5OSManagementRootMenu category.
    	return "i5OSManagementRootMenu";
    }

    /**
     * This method will return the parentID that is used to create this task
     * @return the parent ID
     * 
     */
    public String getParent()
    {
    	return null;
    }

    private static boolean debugFlag = true;
    private static void debug(String text)
    {
        if (debugFlag)
        {
            System.out.println("WWW Webnavi5MgmtTargetedTask: "+ text);
            // Since debugFlag is always true, debug text always goes to stdout, and it is also
            // logged at FINER.
            WebnavTaskLogger.logger.logp(java.util.logging.Level.FINER, CLASS, "WWW Webnavi5MgmtTargetedTask", text);
        }
    }

}
