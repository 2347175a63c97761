package com.ibm.i5OS.webnav.taskextension;

import com.ibm.isc.api.xlaunch.LaunchPropertiesHelper;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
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

/**
 * Targeted task that launches the Performance page for the selected system.
 *
 * The displayed name comes from the nls.PageLayoutGlobal bundle; if it cannot be
 * loaded, "Performance ..." is used.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class WebnavPerformanceTargetedTask extends WebnavBaseTargetedTask {

	/**
	 * Class Name for Trace.
	 */
	final static String CLASS = WebnavPerformanceTargetedTask.class.getName();

	/**
	 * This method returns a ResourceListCriteria containing a ResourceFilter
	 * that limits the targetable resources to OperatingSystem objects with
	 * OSType 11 or 1, an OSVersion of at least 6.1 and a CommunicationState
	 * of 2.
	 * 
	 * @return A ResourceListCriteria object containing a ResourceFilter
	 *         containing the search criteria for this class of targetable
	 *         resources.
	 */
	public ResourceListCriteria getTargetSpec() {
		// Only one filter is set, and it applies to OperatingSystem resources only.
		ResourceListCriteria rlc = new ResourceListCriteria(
				"OperatingSystem");

		ResourceFilter[] rfa = new ResourceFilter[1];
		rfa[0] = new ResourceFilter(
				"OperatingSystem");

		// The state test is spliced into the filter inside its own parentheses, so a compound
		// condition put here still acts as a single term.
		String commState = "CommunicationState == 2";
		
		// The resulting filter is "(OSType==11 || OSType==1) && OSVersion>=6.1 &&
		// (CommunicationState == 2)". The parentheses around the two OSType tests make the version
		// and state tests apply to both OS types.
		rfa[0].setFilterString(
				"(OSType==11 || OSType==1) && " +
				"OSVersion>=6.1 && (" + commState + ")");
		rlc.setResourceFilters(rfa);
		return rlc;
	}

	/**
	 * This is a literal copy of the fully qualified class name, so it does not change if the class
	 * is renamed.
	 */
	public String getTaskID() {
		return "com.ibm.i5OS.webnav.taskextension.WebnavPerformanceTargetedTask";
	}

	/**
	 * Provide the description of the task
	 * 
	 * @param locale
	 * @return the description
	 */
	public String getDescription(Locale locale) {
		// getURL reads m_locale later, so the most recent locale passed here or to getTitle
		// decides the DisplayName lookup.
		m_locale = locale;
		try {
			String taskTitle = "";
			// A missing bundle or a missing navElementPF key is caught below, and the English
			// fallback is returned instead.
			ResourceBundle taskResources = ResourceBundle.getBundle(
					"nls.PageLayoutGlobal", locale);
			taskTitle = taskResources
					.getString("webnav_pagelayout.navElementPF");
			return taskTitle;
		} catch (Exception exp) {
			System.out.println();
			System.out.println("WebnavPerformance:  getTitle.  Exception = "
					+ exp);
			System.out.println();
			return "Performance ...";
		}

	}

	/**
	 * Returns the localized title of the task.
	 * 
	 * @param locale
	 *            Locale for the user.
	 */
	public String getTitle(Locale locale) {
		m_locale = locale;
		try {
			String taskTitle = "";
			ResourceBundle taskResources = ResourceBundle.getBundle(
					"nls.PageLayoutGlobal", locale);
			taskTitle = taskResources
					.getString("webnav_pagelayout.navElementPF");
			return taskTitle;
		} catch (Exception exp) {
			System.out.println();
			System.out.println("WebnavPerformance:  getTitle.  Exception = "
					+ exp);
			System.out.println();
			return "Performance ...";
		}
	}

	/**
	 * The context is ignored; keep this UID equal to pageuid in getURL.
	 */
	public String getpageUID(IUserInterfaceActivationContext context) {
		String pageUID = "com.ibm.i5OS.webnav.navigationElement.PerformancePortlet";
		return pageUID;
	}

	/**
	 * Builds the launch URL for the Performance page.
	 * 
	 * @param context
	 * @return the URL for the Performance page.
	 */
	protected String getURL(IUserInterfaceActivationContext context) {
		final String METHOD = "getURL";
		String system = "";

		List targetList = context.getTargets();
		// Only the first target is launched; an empty list throws here, and the exception is not
		// caught in this method.
		IManageableElement me = (IManageableElement) targetList.get(0);

		Property propSystem = me.getProperty("DisplayName", m_locale);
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
			// This fallback service name applies only when getConsoleSAP finds no console
			// component.
			String targetService = "http://" + system + "/java/console";
			String targetServiceId = "";

			mc = getConsoleSAP(me.getGUID(), "IBM i");
			WebnavTaskLogger.logger.logp(Level.INFO, CLASS, METHOD,
					"WWW IManageableComponent from getConsoleSAP = " + mc);

			// A console component found for the target supplies the service name that the
			// mapped-credential lookup uses.
			if (mc != null) {
				Property propName = mc.getProperty("DisplayName", null);
				targetService = propName.getDisplayValue();
				Property propGUID = mc.getProperty("Guid", null);
				targetServiceId = propGUID.getDisplayValue();
			}

			// A CTSException here is only logged, so the URL is then built with empty credentials.
			userIdentity = ctsService.getMyMappedCredential(targetService,
					1, "DEFAULT");
			WebnavTaskLogger.logger.logp(Level.INFO, CLASS, METHOD,
					"WWW userIdentity  = " + userIdentity);

			if (userIdentity != null) {
				userCredentials = userIdentity.getCredential();
				userPrincipal = userIdentity.getUserPrincipal();
			}
		} catch (CTSException e) {
			WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, METHOD,
					"WWW CTSException = " + e);
			e.printStackTrace();
		}

		WebnavTaskLogger.logger.logp(Level.INFO, CLASS, METHOD,
				"WWW userCredentials = " + userCredentials);

		if (userCredentials != null) {
			// This cast throws ClassCastException for any credential that is not a
			// PasswordCredential.
			PasswordCredential passwordCredential = (PasswordCredential) userCredentials;
			username = passwordCredential.getUserName();
			password = String.valueOf(passwordCredential.getPassword());
		}

		// The principal is used only when the user name is null; an empty user name is kept.
		if (username == null) {
			username = userPrincipal;
		}

		String url = "";
		String protocol = "https";
		// The portal URL uses HTTPS, port 2005 and the selected system's host, with /ibm and
		// /action as the portal and login paths.
		int portnum = 2005;
		String portaluri = "/ibm";
		String servleturi = "/action";
		String pageuid = "com.ibm.i5OS.webnav.navigationElement.PerformancePortlet";
		Properties pagectxt = null; // none

		// need to use the launch properties property helper
		try {
			url = LaunchPropertiesHelper.composeLaunchURL(
			// protocol, such as "https"
					protocol,
					// portal server host name
					system,
					// port for the portal server
					portnum,
					// portal directory to use
					portaluri,
					// authentication servlet URL
					servleturi,
					// UID of the page to be launched
					pageuid,
					// optional page context to pass in with the launch
					pagectxt,
					// User name to use for logging into the portal server
					username,
					// User's password
					password);

		} catch (Exception exp) {
			// When composing the URL fails, the empty url is returned and the failure is only
			// logged.
			debug(" EXCEPTION FROM CALL TO LaunchPropertiesHelper ...  exp = "
					+ exp);
		}

		return url;

	}

	/**
	 * The switch to turn debugging on or off.
	 */
	static private boolean debugFlag = true;

	/**
	 * A simple debug routine that can be enabled or disabled.
	 * 
	 * @param text
	 *            - debug text.
	 */

	private static void debug(String text) {
		// debugFlag is declared true, so output goes to standard output and to the task logger at
		// SEVERE.
		if (debugFlag) {
			System.out.println("WWW WebnavPerformanceTargetedTask: " + text);
			WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS,
					"WWW WebnavPerformanceTargetedTask", text);
		} // IF
	}

}
