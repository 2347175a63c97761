/*
 * Defines a single-target console task for IBM i systems: getTargetSpec limits targets to
 * connected operating systems of version 6.1 or later that have a CIM access point. At launch,
 * getMessage takes the first target's name, looks up its console service access point with
 * getConsoleSAP, and fetches the user's mapped credential from the credential service. If a
 * credential is found and authenticates against the system, the user ID and Base64-encoded
 * password go into a context map that getContextMap later returns. Otherwise getMessage returns a
 * localized error whose prescription opens the credential configuration task for that system.
 * getNavigatorUrlByOid is a separate static lookup of a system's navigator URL.
 */
package com.ibm.i5OS.webnav.taskextension;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.Base64Coder;
import com.ibm.director.mgr.updates.server.activator.MgrUpdatesServerBundleActivator;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.LocalizedMessage;
import com.ibm.sysmgmt.utils.TranslatedMessage;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.utils.DefaultURLTask;
import com.ibm.usmi.console.widgets.tasklaunch.TaskMessagePrescription;
import com.ibm.usmi.server.security.cts.impl.credential.password.PasswordCredential;
import com.ibm.usmi.server.security.cts.services.CTSException;
import com.ibm.usmi.server.security.cts.services.ICTS;
import com.ibm.usmi.server.security.cts.services.ICredential;
import com.ibm.usmi.server.security.cts.services.IIdentity;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;
import com.ibm.usmi.services.updates.util.IRcsUtilities;
import com.ibm.usmi.services.updates.util.RcsUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

public class WebnavBaseTargetedTask  extends DefaultURLTask
{
	/**
	 * Written by getDescription and getTitle, and read by getMessage for property display values,
	 * the task title and the error text, so a getMessage call made before either of them sees
	 * null.
	 */
	public Locale m_locale;
	public boolean m_bConnection = false;
	static final String CLASS = WebnavBaseTargetedTask.class.getName();
	/**
	 * Holds the target's object ID as text; set in getMessage only when the credential check
	 * fails.
	 */
	public String m_sSystemOID = "";

	//----------------------------------------------------------------------------
	//  Method for defining the target systems for WebnavBaseTargetedTask for the i5/OS.
	//  The filter selects IBM i 6.1 or later operating systems that are connected
	//  and accessed via CIM.
	//----------------------------------------------------------------------------

	public ResourceListCriteria getTargetSpec()
	{
	    // Builds one OperatingSystem filter with an attribute test and a relationship test; a
	    // target must pass both to be offered.
	    ResourceListCriteria rlc = new ResourceListCriteria("OperatingSystem");

	    ResourceFilter[] rfa = new ResourceFilter[1];

	    rfa[0] = new ResourceFilter("OperatingSystem");

	    String commState = "CommunicationState == 2";

	    // With the state clause spliced in, the filter reads (OSType==11) && OSVersion>=6.1 &&
	    // (CommunicationState == 2).
	    rfa[0].setFilterString("(OSType==11) && OSVersion>=6.1"  + " && (" + commState +")");

		// Second condition: the system must be reached through a RemoteServiceAccessPoint whose
		// access type is CIM.
		ResourceFilter rsapFilter= new ResourceFilter("RemoteServiceAccessPoint");
		rsapFilter.setFilterString("AccessType=='CIM'");

		RelationshipFilter relFilter = new RelationshipFilter("accessedVia");
		relFilter.setTargetResourceFilter(rsapFilter);

		// The clause holds a single relationship filter, so the UNION mode makes no difference
		// unless more filters are added.
		RelationshipFilterClause clause = new RelationshipFilterClause(RelationshipFilterClause.UNION);

		clause.addRelationshipFilter(relFilter);

		rfa[0].addRelationshipFilterClause(clause);

	    rlc.setResourceFilters(rfa);

	    return rlc;
	  }


	//----------------------------------------------------------------------------
	public String getTaskID()
	{
	    return "com.ibm.i5OS.webnav.taskextension.WebnavBaseTargetedTask";
	}

	//----------------------------------------------------------------------------
	public boolean isCustomTask()
	{
	    return false;
	}

	//----------------------------------------------------------------------------
	public int getLaunchType()
	{
	    return 2;
	}

	//----------------------------------------------------------------------------
	public boolean isMultiTargeted()
	{
	    return false;
	}

	//----------------------------------------------------------------------------
	public int isTargeted()
	{
	    return 1;
	}

  //----------------------------------------------------------------------------
  public boolean isHidden()
  {
    return false;
  }

  //----------------------------------------------------------------------------
  public String getCategory()
  {
      return "i5OSManagementRootMenu";
  }

  //----------------------------------------------------------------------------
  public String[] getProgressCategories()
  {
      return null;
  }

  //----------------------------------------------------------------------------
  /**
   * @return Array of Strings representing the data keys
   */
	public String[] getDataKeys()
	{
	    String[] dataKeys = { "properyname1", "propertyname2", "propertyname3" }; //$NON-NLS-1$;

	    return dataKeys;
	}

	//----------------------------------------------------------------------------
	public String getDescription(Locale locale)
	{
		m_locale = locale;
 		try
  		{
			String taskTitle = "";
			// Looks up the key in the locale's page-layout bundle; a missing bundle or key falls
			// through to the catch block and its fixed English text.
			ResourceBundle taskResources = ResourceBundle.getBundle("nls.PageLayoutGlobal", locale); //$NON-NLS-1$

			taskTitle = taskResources.getString("webnav_pagelayout.navElementUG");

			return taskTitle;
		}
   		catch (Exception exp)
		{
			System.out.println();
			System.out.println("WebnavUsersGroups:  getTitle.  Exception = " + exp);
			System.out.println();
  			return "Users and Groups...";
 		}
	}

	//----------------------------------------------------------------------------
	public String getTitle(Locale locale)
	{
	  m_locale = locale;

  		// Sets the locale as a side effect, but the base task itself has no title.
  		return "";
 	}


	/**
	 * Retrieves the context chooser description specific to the locale
	 * @param locale Locale The locale for which the task description can be translated from the message catalog
	 * @return The context chooser description text
	 */
	public String getContextChooserDescription(Locale locale)
	{
	    final String METHOD = "getContextChooserDescription"; //$NON-NLS-1$

		try
  		{
			String ccTitle = "";
			ResourceBundle taskResources = ResourceBundle.getBundle("nls.PageLayoutGlobal", locale); //$NON-NLS-1$

			// On any failure the chooser description falls back to the empty string instead of
			// English text.
			ccTitle = taskResources.getString("webnav_pagelayout.navElementWEBNAVTASK");

			return ccTitle;
		}
   		catch (Exception exp)
		{
  			WebnavTaskLogger.logger.logp(Level.WARNING, CLASS, METHOD, "Exception trying to get context chooser description");
  			return "";
 		}
	}


	//----------------------------------------------------------------------------------------
	/**
	 * Gets the URL used to execute this task.
	 *
	 * @param context - A IUserInterfaceActivationContext object associated with this API.
	 * @return The URL to use to execute this task.
	 */
	protected String getURL(IUserInterfaceActivationContext context)
	{
    	// The base task builds no URL; subclasses override this to supply a launch URL.
    	String url = "";

    	return url;
    }

	//----------------------------------------------------------------------------------------
	public String getpageUID(IUserInterfaceActivationContext context)
  	{
  		String pageUID = "";

  		return pageUID;
  	}

  	//-----------------------------------------
    public TranslatedMessage getMessage(IUserInterfaceActivationContext context)
    {
	    final String METHOD = "getMessage"; //$NON-NLS-1$

		// Built fresh on each call; "IBM_DIRECTOR" is set before any lookup, so every stored map
		// carries it.
		Map contextMap = new HashMap(0);

 	   	contextMap.put("IBM_DIRECTOR", "YES");

		//-----------------------------------------------------
		//  The base task only uses the first target.
		//-----------------------------------------------------

		IManageableElement tc = null;
		IManageableComponent mc = null;
		LocalizedMessage message = null;
		Property propSystem = null;
		Property propAccessInfo = null;
		Property propGUID = null;
		Property propSystemOID = null;


		List targetList = context.getTargets();

 		// Reads only the first target; an empty target list throws IndexOutOfBoundsException here,
 		// before any logging.
 		IManageableElement me = (IManageableElement) targetList.get(0);

		//-----------------------------------------------------
		//  Get name of the target of the task.  Put in context map.
		//-----------------------------------------------------

		propSystem = me.getProperty("Name", m_locale);  //$NON-NLS-1$
		String system = propSystem.getDisplayValue();
		contextMap.put("system", system);   //$NON-NLS-1$

		IIdentity userIdentity = null;
		ICredential userCredentials = null;
		String[] userCred = new String[2];

		try
		{
			ICTS ctsService = UsmiService.ICTS;
			tc = context.getTargetContext();

			// Default service key used to look up the mapped credential when no console access
			// point is found.
			String targetService = "http://" + system + "/java/console";
			String targetServiceId = "";

    		// The "IBM i" argument is passed along, but the access point is matched on the
    		// target's GUID and the CONSOLE access type.
    		mc = this.getConsoleSAP(me.getGUID(), "IBM i");
    		WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getMessage", "WWW IManageableComponent from getConsoleSAP = " + mc);

    		if (mc != null)
    		{
    			propAccessInfo = mc.getProperty("AccessInfo", null);
    			targetService = propAccessInfo.getDisplayValue();

    			propGUID = mc.getProperty("Guid", null);
    			targetServiceId = propGUID.getDisplayValue();
    		}

    		// A CTSException here is logged and leaves userCredentials null, which sends the flow
    		// to the error branch below.
    		userIdentity = ctsService.getMyMappedCredential(targetService, 1, "DEFAULT");
    		WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getMessage", "WWW userIdentity  = " + userIdentity);

    		if (userIdentity != null)
    		{
    			userCredentials = userIdentity.getCredential();
    		}
		}
		catch (CTSException e)
		{
			WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getMessage", "WWW CTSException = " + e);
			e.printStackTrace();
		}

		WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getMessage", "WWW userCredentials = " + (userCredentials != null ? "present" : "null"));

		boolean bCredentialError = false;

		if (userCredentials != null)
		{
			// Assumes the mapped credential is a password credential; any other kind throws
			// ClassCastException, which nothing here catches.
			PasswordCredential passwordCredential = (PasswordCredential) userCredentials;

			userCred[0] = passwordCredential.getUserName(); //$NON-NLS-1$


			userCred[1] = String.valueOf(passwordCredential.getPassword()); //$NON-NLS-1$

			//----------------------------------------------------------
			//  Request credential is not null,  put in context map.
			//----------------------------------------------------------

	    	contextMap.put("id", userIdentity.getUserPrincipal());
	    	// The password is passed to the launch context Base64-encoded under "id2", next to the
	    	// principal under "id".
	    	String codedString = Base64Coder.encodeString(userCred[1]);
	    	contextMap.put("id2", codedString );

			//-----------------------------------------------------------
			//  Check the credentials that we already have.
			//-----------------------------------------------------------

			try
			{
      			// Signs on to the named system with the mapped principal and password; a rejected
      			// sign-on or any connection exception marks the credential as unusable.
      			AS400 as4conn = new AS400(system);
       			boolean bOK = as4conn.authenticate(userIdentity.getUserPrincipal(), userCred[1]);

       			if (bOK == false)
       			{
       				bCredentialError = true;
     			}
      		}
      		catch (Exception connExp)
      		{
       			bCredentialError = true;
       			WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getMessage", "WWW connExp = " + connExp);
       	    }

      		message = null;
		}
		else
		{
			// No mapped credential at all is handled the same way as one that fails to
			// authenticate.
			bCredentialError = true;
		}

		if (bCredentialError)
		{
			WebnavTaskLogger.logger.logp(Level.WARNING, CLASS, "getMessage", "WWW userCredentials = null " + (userCredentials != null ? "present" : "null"));

			// Builds the error message and a link to the credential configuration task; in this
			// branch the context map is never stored.
			String key = "";
			String task = ""; ////$NON-NLS-1$;
			Object[] params = new Object[2];
			ITask it = context.getTask();
			task = it.getDisplayInfo().getTitle(m_locale);

			// The quotes wrap the arguments, not the pattern, so they appear literally around the
			// task title and system name.
			params[0] = "'" + task + "'";
			params[1] = "'" + system + "'"; //$NON-NLS-1$


			String msg = "";
			key = "taskLaunchErrorLink";  //$NON-NLS-1$

	        try
	        {
	        	WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getMessage", "m_locale = " + m_locale);
	        	// The link text comes from the console's credential resource bundle in the saved
	        	// locale.
	        	String msg2 = ResourceBundle.getBundle("com.ibm.usmi.console.credential.CredentialResources",m_locale).getString(key);

	        	//---------------------------------------------------------------------
	        	//  Rewrite the digits in the message text, keeping the message ID intact.
	        	//---------------------------------------------------------------------

	        	String msg3 = msg2.replaceAll("0", "1");
            	// The steps turn every 0 into 1, then change the first remaining 1 back to 0 while
            	// the message ID is swapped out. For a pattern "AVESEC117E Task {0} on {1}": step
            	// one gives "{1} on {1}", the ID is swapped out, the first 1 becomes 0, and the ID
            	// is swapped back, leaving "AVESEC117E Task {0} on {1}".
            	String msg4 = msg3.replaceFirst("AVESEC117E", "AVESEC007E");
            	String msg5 = msg4.replaceFirst("1", "0");
            	String msg6 = msg5.replaceFirst("AVESEC007E", "AVESEC117E");

                // Removes every apostrophe, including any quoting, so MessageFormat fills every
                // brace placeholder with params.
                msg6 = msg6.replaceAll("'"     , "" ); //$NON-NLS-1$

                msg = new MessageFormat(msg6,m_locale).format(params,new StringBuffer(), null).toString();
	        }
	        catch (MissingResourceException mre)
	    	{
	        	WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getMessage", "WWW MissingResourceException = " + mre);
	            System.out.println("missing key [" + mre +"]");
	            // Without the resource text, the message shows the bare key.
	            msg = key;
	    	}

			// The finished text is wrapped under a fixed message ID, whatever the bundle text
			// contained.
			LocalizedMessage lm = new LocalizedMessage("AVESEC117E", 5, msg);

			TaskMessagePrescription tme = null;

			List parmList = new ArrayList();

		    try
		    {
		    	// The target's object ID is passed to the credential configuration task as the
		    	// SystemOID property.
		    	long lMepOID = me.getObjectID();

		    	m_sSystemOID = String.valueOf(lMepOID);

		    	//-------------------------------------------------------------------------
		    	//  Build the parameters for the credential configuration task.
		    	//-------------------------------------------------------------------------

		    	debug(" lMepOID = " + lMepOID);
		    	propSystemOID = new Property("SystemOID", String.valueOf(lMepOID), 1);

			    if (mc != null)
			    {
			    	long oid = mc.getObjectID();
			    	// When a console access point was found, its object ID is also passed as a
			    	// non-element target context.
			    	Property prop = new Property("NON_ME_TARGET_CONTEXT", new Long(oid), 8);

			    	parmList.add(prop);
			    }
		       	parmList.add(propSystemOID);

		       	tme = new TaskMessagePrescription("com.ibm.usmi.console.credential.task.CredentialConfigureTask", parmList);
		    }
		    catch (Exception exp)
		    {
		    	WebnavTaskLogger.logger.logp(Level.WARNING, CLASS, "getMessage", "WWW Property exception = " + exp);
 		    }

		    // If building the parameters threw, tme stays null and the error message is returned
		    // without a prescription.
		    lm.m_prescription = tme;

			message = lm;
		}
        else
        {
            // Saves the map only on success; getContextMap later returns it through
            // getContextMapAttribute.
            setContextMapAttribute(contextMap);
        }

       	WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getMessage", "WWW return tm = " + message);

        // Null means the credential checked out and the launch can go ahead; non-null is the error
        // to show instead.
        return message;
    }

	//---------------------------------------------------------------------------
	/**
	 * Gets the context map used to execute this task.
	 *
	 * @param context - A IUserInterfaceActivationContext object associated with this API.
	 * @return The context map to use to execute this task.
	 */
	public Map getContextMap(IUserInterfaceActivationContext context)
	{
    	final String METHOD = "getContextMap"; //$NON-NLS-1$

    	WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getContextMap", "WWW getContextMap ");

  	    // This returns whatever getMessage last saved, so the context map is only filled once
  	    // getMessage has run and succeeded.
  	    Map contextMap = getContextMapAttribute();

    	return contextMap;
    }

    //------------------------------------------------------------------------------------
    /**
     * Helper method that finds manageable component service access point from target manageable element.
     * @param mepGUID The GUID of type String return by manageable element
     * @return The manageable component return by manageable element
     */
    public IManageableComponent getConsoleSAP(String mepGUID, String accessClass)
    {
        // Queries for RemoteServiceAccessPoint resources with access type CONSOLE that a system
        // with the given GUID reaches via "accessedVia". The first match is returned; no match, or
        // any exception, gives null.
        final String METHOD = "getConsoleSAP"; //$NON-NLS-1$

        String accessType = "CONSOLE";

        IManageableComponent consoleSAP = null;

        // Build resource collection criteria.
        ResourceCollectionCriteria collectionCriteria = new ResourceCollectionCriteria();
        ResourceListCriteria listCriteria = new ResourceListCriteria();

        ResourceFilter resourceFilter = new ResourceFilter(
                "RemoteServiceAccessPoint",  //$NON-NLS-1$
                null,
                "AccessType = '" + accessType + "'"); //$NON-NLS-1$

        // Combined with INTERSECTION, so an access point must satisfy both the access-type filter
        // and the relationship to the source system.
        RelationshipFilterClause filterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter relationshipFilter = new RelationshipFilter("accessedVia"); //$NON-NLS-1$
        relationshipFilter.setSourceResourceFilter(new ResourceFilter(mepGUID, "System"));
        filterClause.addRelationshipFilter(relationshipFilter);
        resourceFilter.addRelationshipFilterClause(filterClause);

        listCriteria.addResourceFilter(resourceFilter);
        collectionCriteria.addResourceListCriteria(listCriteria);

        try
        {
            List meList = UsmiService.ManageableElement.getByCriteria(collectionCriteria);

            if ((meList != null) && (meList.size() > 0))
            {
                // If several access points match, the first in list order is used.
                consoleSAP = (IManageableComponent)meList.get(0);
            }
        }
        catch (Exception e)
        {
        	WebnavTaskLogger.logger.logp(Level.WARNING, CLASS, "getConsoleSAP", "********** unexpected exception:");
        }
        return consoleSAP;
    }


    /**
     * Retrieve the navigator URL of an operating system by its OID.
     *
     * @param oid The object ID of the operating system
     *
     * @return The navigator URL string or null
     */
    public static String getNavigatorUrlByOid(String oid) throws Exception
    {
        // Finds the OperatingSystem with this OID through the caching service, then walks its
        // "accessedVia" RemoteServiceAccessPoint instances and returns the first non-null
        // NavigatorURL. The result is null when no system or URL is found, and lookup exceptions
        // go to the caller.
        IRcsUtilities rcsUtils = new RcsUtils();
        String url = null;

        // Build resource collection criteria.
        ResourceListCriteria criteria = new ResourceListCriteria("OperatingSystem"); //$NON-NLS-1$
        ResourceFilter svrFilter = new ResourceFilter("OperatingSystem"); //$NON-NLS-1$
        svrFilter.setFilterString("OID== '" + oid + "'");
        criteria.addResourceFilter(svrFilter);

        // Get server instance
        ResourceInstance[] instances = MgrUpdatesServerBundleActivator.getDefault().getCachingService().getResources(criteria);

        if (instances != null && instances.length > 0)
        {
            // With more than one instance, only the first is examined.
            ResourceInstance operatingSystem = instances[0];

            //---------------------------------------------------------------------------
            //  Our instances of RemoteServiceAccessPoint is contained in the list that emerges.
            //---------------------------------------------------------------------------

            List<ResourceInstance> list = rcsUtils.getResourceInstanceList(operatingSystem.getResourceId(), operatingSystem.getResourceType(), "accessedVia", "RemoteServiceAccessPoint");

            for (ResourceInstance instance : list)
            {
            	if (instance.getProperty("NavigatorURL") != null)
                {
            		Property prop = instance.getProperty("NavigatorURL");     //$NON-NLS-1$

            		url = prop.getValue();

            		// Stops at the first access point that has a usable URL; a property with a
            		// null value keeps the search going.
            		if (url != null)
                    {
                        break;
                    }
                }
            }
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
    // debugFlag starts true and nothing here clears it, so each message goes both to standard
    // output and to the logger at FINER.
    if (debugFlag)
    {
      	System.out.println("WWW WebnavBaseTargetedTask: " + text);
      	WebnavTaskLogger.logger.logp(Level.FINER, CLASS, "WWW WebnavBaseTargetedTask", text);
    }
  }

}
