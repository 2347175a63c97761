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

import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class WebnavWorkMgmtTargetedTask extends WebnavBaseTargetedTask
{
    static final String CLASS = WebnavWorkMgmtTargetedTask.class.getName();

    @Override
    public String getTaskID() {
        return "com.ibm.i5OS.webnav.taskextension.WebnavWorkMgmtTargetedTask";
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
        // The locale is stored in m_locale, which getURL uses to read the target's DisplayName
        // property.
        m_locale = locale;
        try {
            String taskTitle = "";
            ResourceBundle taskResources = ResourceBundle.getBundle ("nls.PageLayoutGlobal", locale);
            taskTitle = taskResources.getString ("webnav_pagelayout.navElementWM");
            return taskTitle;
        }
        catch (Exception exp) {
            System.out.println();
            System.out.println ("WebnavUsersGroups:  getTitle.  Exception = "+exp);
            System.out.println();
            return "Work Management ...";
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
        m_locale = locale;
        try {
            String taskTitle = "";
            ResourceBundle taskResources = ResourceBundle.getBundle ("nls.PageLayoutGlobal", locale);
            taskTitle = taskResources.getString ("webnav_pagelayout.navElementWM");
            return taskTitle;
        }
        catch (Exception exp) {
            System.out.println();
            System.out.println ("WebnavUsersGroups:  getTitle.  Exception = "+exp);
            System.out.println();
            return "Work Management ...";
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
    	String pageUID = "com.ibm.i5OS.webnav.navigationElement.WorkManagementPortlet";
    	return pageUID;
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
        final String METHOD = "getURL";
    	// get the target from the context
    	String system = "";
    	List targetList = context.getTargets();
        // Only the first target is used; an empty target list throws IndexOutOfBoundsException
        // here, and it is not caught.
        IManageableElement me = (IManageableElement) targetList.get(0);

        // get the system name ...
        Property propSystem = me.getProperty("DisplayName", m_locale);
        // The display value of DisplayName is used as the host name in the CTS key and in the
        // launch URL.
        system = propSystem.getDisplayValue();

		String username = "";
		String password = "";
		IIdentity userIdentity = null;
		ICredential userCredentials = null;
		IManageableElement tc = null;
		IManageableComponent mc = null;
		String userPrincipal = "";
		try {
            ICTS ctsService = UsmiService.ICTS;
            tc = context.getTargetContext();
            String targetService = "http://"+system+"/java/console";
            String targetServiceId = "";
            mc = getConsoleSAP(me.getGUID(), "IBM i");
            WebnavTaskLogger.logger.logp(java.util.logging.Level.INFO, CLASS, METHOD, "WWW IManageableComponent from getConsoleSAP = "+mc);

			if (mc != null)
			{
			    Property propName = mc.getProperty("DisplayName", null);
			    targetService = propName.getDisplayValue();
			
                Property propGUID = mc.getProperty("Guid", null);
                targetServiceId = propGUID.getDisplayValue();
			}

            // Get the mapped credential for the service
            userIdentity = ctsService.getMyMappedCredential(targetService,
                                                                    1,
                                                                    "DEFAULT");
			WebnavTaskLogger.logger.logp(java.util.logging.Level.INFO, CLASS, METHOD, "WWW userIdentity  = "+userIdentity);
			if (userIdentity != null)
			{
	   			userCredentials = userIdentity.getCredential();
			    userPrincipal = userIdentity.getUserPrincipal();
			}
		}
		catch (CTSException e) {
			WebnavTaskLogger.logger.logp(java.util.logging.Level.SEVERE, CLASS, METHOD, "WWW CTSException = "+e);
		    e.printStackTrace();
		}
        WebnavTaskLogger.logger.logp(java.util.logging.Level.INFO, CLASS, METHOD, "WWW userCredentials = "+userCredentials);

    	// Credentials are read only when CTS returned an identity. After a CTSException or a null
    	// identity, username and password stay empty strings.
    	if (userCredentials != null)
    	{
            // The cast assumes the mapped credential is a PasswordCredential. Any other credential
            // type throws ClassCastException, which is not caught here.
            PasswordCredential passwordCredential = (PasswordCredential)userCredentials;

            // Get the user name out of the password credential
            username = passwordCredential.getUserName();
            
            // Get the password out of the password credential.
            password = String.valueOf(passwordCredential.getPassword());
    	}

    	// Fall back to the principal name when the credential has no user name
        if (username == null)
            username = userPrincipal;


        // The launch target is fixed: https on port 2005, portal /ibm, servlet /action, and no
        // page context. The page UID matches getpageUID.
        String url = "";
        String protocol = "https";
        int portnum = 2005;
        String portaluri = "/ibm";
        String servleturi = "/action";
        String pageuid = "com.ibm.i5OS.webnav.navigationElement.WorkManagementPortlet";
        Properties pagectxt = null;
    
        // If the helper throws, url stays "", so callers must allow for an empty launch URL.
        try {
            url = LaunchPropertiesHelper.composeLaunchURL(protocol, system, portnum, portaluri, servleturi, pageuid, pagectxt, username, password);
        }
        catch (Exception exp) {
        	debug(" EXCEPTION FROM CALL TO LaunchPropertiesHelper ...  exp = "+exp);
        }

        
        return url;
    }

    /**
     * Because debugFlag is always true, every debug call writes to stdout and also logs at SEVERE.
     */
    private static boolean debugFlag = true;
    private static void debug(String text)
    {
        if (debugFlag)
        {
            System.out.println("WWW WebnavWorkMgmtTargetedTask: "+ text);
            WebnavTaskLogger.logger.logp(java.util.logging.Level.SEVERE, CLASS, "WWW WebnavWorkMgmtTargetedTask", text);
        }
    }

}
