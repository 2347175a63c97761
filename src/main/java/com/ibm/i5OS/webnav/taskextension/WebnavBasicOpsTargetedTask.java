/*
 * Specializes the targeted base task to open the Basic Operations page for one IBM i system.
 * getTitle and getDescription return the localized Basic Operations label, and getpageUID names
 * the page. getURL resolves the first target's display name, fetches the user's mapped credential
 * through the system's console access point, and composes an HTTPS launch URL that carries the
 * user name and password. The credential check and error handling in the inherited getMessage
 * still apply.
 */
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
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

public class WebnavBasicOpsTargetedTask  extends WebnavBaseTargetedTask
{
	/**
	 * Hides the parent's CLASS, so logging from this class uses the subclass name, while inherited
	 * methods still log under the base name.
	 */
	static final String CLASS = WebnavBasicOpsTargetedTask.class.getName();

	//----------------------------------------------------------------------------
	public String getTaskID()
	{
	    return "com.ibm.i5OS.webnav.taskextension.WebnavBasicOpsTargetedTask";
	}

	//----------------------------------------------------------------------------
	public String getDescription(Locale locale)
	{
		// Uses the Basic Operations key instead of the parent's key; the locale is still saved for
		// later inherited calls.
		m_locale = locale;
 		try
  		{
			String taskTitle = "";
			ResourceBundle taskResources = ResourceBundle.getBundle("nls.PageLayoutGlobal", locale); //$NON-NLS-1$

			taskTitle = taskResources.getString("webnav_pagelayout.navElementBO");
			return taskTitle;
		}
   		catch (Exception exp)
		{
			System.out.println();
			System.out.println("WebnavBasicOps:  getTitle.  Exception = " + exp);
			System.out.println();
  			return "Basic Operations ...";
 		}
	}
	//----------------------------------------------------------------------------
	public String getTitle(Locale locale)
	{
	  // Title and description come from the same resource key, with the same English fallback.
	  m_locale = locale;
  		try
  		{
			String taskTitle = "";
			ResourceBundle taskResources = ResourceBundle.getBundle("nls.PageLayoutGlobal", locale); //$NON-NLS-1$

			taskTitle = taskResources.getString("webnav_pagelayout.navElementBO");

			return taskTitle;
		}
   		catch (Exception exp)
		{
			System.out.println();
			System.out.println("WebnavBasicOps:  getTitle.  Exception = " + exp);
			System.out.println();
  			return "Basic Operations ...";
 		}

 	}

	//----------------------------------------------------------------------------------------
	public String getpageUID(IUserInterfaceActivationContext context)
  	{
		// Same page identifier that getURL passes to the launch URL.
		String pageUID =  "com.ibm.i5OS.webnav.navigationElement.BasicOpsPortlet";

		return pageUID;
  	}

    //----------------------------------------------------------------------------------------
	protected String getURL(IUserInterfaceActivationContext context)
	{
  	    final String METHOD = "getURL"; //$NON-NLS-1$

    	String system = "";
  		List targetList = context.getTargets();
  		// As in the base task, only the first target is used, and an empty list throws here.
  		IManageableElement me = (IManageableElement) targetList.get(0);
		// Uses DisplayName, not the Name property the base getMessage uses, so the host in the URL
		// can differ from the one that was authenticated.
		Property propSystem = me.getProperty("DisplayName", m_locale); //$NON-NLS-1$
		system = propSystem.getDisplayValue();

		String username = "";
		String password = "";
		IIdentity userIdentity = null;
		ICredential userCredentials = null;
		IManageableElement tc = null;
		IManageableComponent mc = null;
		Property propGUID = null;
		Property propName = null;
		String userPrincipal = "";

		try
		{
			ICTS ctsService = UsmiService.ICTS;
			tc = context.getTargetContext();

			String targetService = "http://" + system + "/java/console";
			String targetServiceId = "";

    		mc = this.getConsoleSAP(me.getGUID(), "IBM i");
    		WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getURL", "WWW IManageableComponent from getConsoleSAP = " + mc);

    		if (mc != null)
    		{
    			propName = mc.getProperty("DisplayName", null);
    			// The credential lookup key here is the access point's DisplayName, while
    			// getMessage uses its AccessInfo, so the two methods can map to different
    			// credentials.
    			targetService = propName.getDisplayValue();

    			propGUID = mc.getProperty("Guid", null);
    			targetServiceId = propGUID.getDisplayValue();
    		}

    		userIdentity = ctsService.getMyMappedCredential(targetService, 1, "DEFAULT");
    		WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getURL", "WWW userIdentity  = " + userIdentity);

    		if (userIdentity != null)
    		{
    			userCredentials = userIdentity.getCredential();
    			// The principal is kept separately so it can stand in for a missing user name
    			// below.
    			userPrincipal = userIdentity.getUserPrincipal();
    		}
		}
		catch (CTSException e)
		{
			WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getURL", "WWW CTSException = " + e);
			e.printStackTrace();
		}

		WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getURL", "WWW userCredentials = " + (userCredentials != null ? "present" : "null"));


		// A non-password credential throws ClassCastException here; without a credential, the user
		// name and password stay empty strings.
		if (userCredentials != null)
		{
			PasswordCredential passwordCredential = (PasswordCredential) userCredentials;

			username = passwordCredential.getUserName(); //$NON-NLS-1$
			password = String.valueOf(passwordCredential.getPassword()); //$NON-NLS-1$
		}

		// Only a null user name from the credential is replaced; an empty one stays empty.
		if (username == null) username = userPrincipal;

		String url = "";
		String protocol = "https";
		// The connection values are fixed: HTTPS on port 2005, portal path /ibm and servlet path
		// /action.
		int portnum = 2005;
		String portaluri = "/ibm";
		String servleturi = "/action";
		String pageuid = "com.ibm.i5OS.webnav.navigationElement.BasicOpsPortlet";

		Properties pagectxt = null;

		try
		{
			// The user name and password are folded into the launch URL by the launch helper.
			url = LaunchPropertiesHelper.composeLaunchURL(protocol, system, portnum, portaluri, servleturi, pageuid, pagectxt, username, password);
		}
		catch (Exception exp)
		{
			// If composing fails, the empty url is returned.
			debug(" EXCEPTION FROM CALL TO LaunchPropertiesHelper ...  exp = " + exp);
		}

		return url;
  	}

 	//-----------------------------------------------------------------------------------------
  private static boolean debugFlag = true;

  /**
   * Output text to the console log system
   * if the debugFlag is set.
   *
   * @param text	Text to output to the console log system.
   */
  private static void debug(String text)
  {
    if (debugFlag)
    {
      	System.out.println("WWW WebnavBasicOpsTargetedTask: " + text);
      	// Unlike the base class's debug, this one logs at SEVERE.
      	WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "WWW WebnavBasicOpsTargetedTask", text);
    }
  }

}
