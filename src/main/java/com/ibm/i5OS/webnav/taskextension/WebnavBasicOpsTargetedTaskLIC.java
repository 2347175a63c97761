/*
 * Defines a targeted task that opens a basic operations page of a web console on a chosen
 * operating system resource. getTargetSpec limits which systems the task is offered for. getTitle
 * and getDescription load localized labels and also record the locale in m_locale, which getURL
 * and getMessage later use for display names and error text. Before launch, getMessage checks the
 * user's mapped credential against the target system, then either stores launch context or returns
 * an error that points to a credential configuration task. getURL repeats the credential lookup
 * and composes the launch URL; both use getConsoleSAP to pick the service the credential is mapped
 * to.
 */
package com.ibm.i5OS.webnav.taskextension;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.Base64Coder;
import com.ibm.isc.api.xlaunch.LaunchPropertiesHelper;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")


public class WebnavBasicOpsTargetedTaskLIC 
  extends DefaultURLTask implements ITask 
{
    /**
     * Locale captured by getTitle and getDescription; it stays null until one of them has run, and
     * is passed on as is to property and bundle lookups.
     */
    public Locale m_locale = null;
    public boolean m_bConnection = false;

    /**
     * Name passed as the source class in every log record written by this class.
     */
    static final String CLASS = WebnavBasicOpsTargetedTask.class.getName();

    public WebnavBasicOpsTargetedTaskLIC() 
    {
	   	debug(" constructor ");
    }
    
    /**
     * Returns the localized context chooser label from the nls.PageLayoutGlobal bundle, or an
     * empty string when the bundle or key cannot be loaded; any exception is logged and swallowed.
     */
    public String getContextChooserDescription(Locale locale) 
    {
		String METHOD = "getContextChooserDescription";
        try {
	            String ccTitle = "";
	            ResourceBundle taskResources = ResourceBundle.getBundle("nls.PageLayoutGlobal", locale);
	            ccTitle = taskResources.getString("webnav_pagelayout.navElementWEBNAVTASK");

	            return ccTitle;
        } catch (Exception exp) {
			WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getContextChooserDescription", "Exception trying to get context chooser description");
            return "";
        }       
    }
	
	/**
	 * Builds the target selection criteria: only OperatingSystem resources whose filter matches
	 * one of two OSType values, an OSVersion of 6.1 or later, and a CommunicationState of 2, so
	 * systems outside that state are not offered.
	 */
	public ResourceListCriteria getTargetSpec() 
	{
        debug(" getTargetSpec ");
	    ResourceListCriteria rlc = new ResourceListCriteria("OperatingSystem");
	    ResourceFilter[] rfa = new ResourceFilter[1];	
	    rfa[0] = new ResourceFilter("OperatingSystem");
	    String commState = "CommunicationState == 2";
	    rfa[0].setFilterString("(OSType==11 || OSType==1) && OSVersion>=6.1 && (" + commState + ")");
	    rlc.setResourceFilters(rfa);
        debug(" getTargetSpec  return =  " + rlc);
	    return rlc;
   }
	
	/**
	 * Launch type code handed to the framework; it is fixed for this task.
	 */
	public int getLaunchType() 
	{
        debug(" getLaunchType ");
		return 2;
	}	

	public void execute(IUserInterfaceActivationContext context){
        super.execute(context);
    }
	
    /**
     * Builds the launch URL for the first selected target. The target's display name becomes the
     * host, and the mapped credential for that system supplies the user name and password.
     * composeLaunchURL embeds these along with a fixed protocol, port and page id. Returns an
     * empty string if composing the URL throws.
     */
    protected String getURL(IUserInterfaceActivationContext context) 
    {
        debug(" getURL");
        String  METHOD = "getURL";
        String system = "";
        List targetList = context.getTargets();
        // Only the first target is used; an empty target list makes this call throw.
        IManageableElement me = (IManageableElement)targetList.get(0);
        Property propSystem = me.getProperty("DisplayName", m_locale);
        system = propSystem.getDisplayValue();

        String username = "";
        String password = "";
        IIdentity userIdentity = null;
        ICredential userCredentials = null;
        IManageableElement  tc = null;
        IManageableComponent mc = null;
        String userPrincipal = "";
   
        try {
        	ICTS ctsService = UsmiService.ICTS;
        	tc = context.getTargetContext();
            // Default service name for the credential lookup, used when no console access point is
            // found for the system.
            String targetService = "http://" + system + "/java/console";
            String targetServiceId = "";
            // When a console access point is related to this system, its display name replaces the
            // default service name, so the credential mapped to that access point is used.
            mc = getConsoleSAP(me.getGUID(), "IBM i");
            WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getURL", "WWW IManageableComponent from getConsoleSAP = " + mc);
           
            if (mc != null){
            		Property propName = mc.getProperty("DisplayName", null);
            		targetService = propName.getDisplayValue();
            		Property propGUID = mc.getProperty("Guid", null);
            		targetServiceId = propGUID.getDisplayValue();
            	}
        	// Looks up the current user's credential mapped to the chosen service; a null identity
        	// or a CTSException leaves userCredentials null.
        	userIdentity = ctsService.getMyMappedCredential(targetService,
        			1, "DEFAULT");
        	WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getURL","WWW userIdentity  = "+ userIdentity);

        	if(userIdentity != null) {
                userCredentials = userIdentity.getCredential();
                userPrincipal = userIdentity.getUserPrincipal();
                }

            } catch (CTSException e) {
                WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getURL", "WWW CTSException = " + e);
                e.printStackTrace();
            }
	     
            WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getURL", "WWW userCredentials = " + userCredentials);

            // Expects the mapped credential to be a PasswordCredential; any other credential type
            // makes the cast throw.
            if(userCredentials != null) {
                PasswordCredential passwordCredential = (PasswordCredential) userCredentials;
                username = passwordCredential.getUserName();
                password = String.valueOf(passwordCredential.getPassword());
                debug("  passwordCredential = " + passwordCredential);
                debug(" username = " + username);
                debug(" password = ********");
                }

	        // Falls back to the identity's principal only when the credential reports a null user
	        // name. With no credential at all, the name and password stay empty strings and the
	        // URL is still composed.
	        if(username == null ) 
                username = userPrincipal;

	        String url = "";
	        // Fixed launch location: https on port 2005, portal path /ibm, servlet path /action,
	        // and the basic operations portlet as the page, with no extra page context.
	        String protocol = "https" ;
	        int portnum = 2005;
	        String portaluri ="/ibm";
	        String servleturi ="/action";
	        String pageuid ="com.ibm.i5OS.webnav.navigationElement.BasicOpsPortlet";
	        Properties pagectxt = null;
            try{
               debug(" BEFORE CALL TO LaunchPropertiesHelper ...  username = " + username);
               url = LaunchPropertiesHelper.composeLaunchURL(protocol, system, portnum, portaluri, servleturi, pageuid, pagectxt, username, password);
               debug(" AFTER CALL TO LaunchPropertiesHelper ...  username = " + username);
            } 
            catch (Exception exp) {
               // On failure the exception only goes to debug output, and url keeps its empty
               // value.
               debug(" EXCEPTION FROM CALL TO LaunchPropertiesHelper ...  exp = " + exp);
            }
        debug("getURL  url  = " + url);
		return url;
	}
	
	/**
	 * Task id returned to the framework for this task.
	 */
	public String getTaskID() 
	{
        debug(" getTaskID");
		return "com.ibm.i5OS.webnav.taskextension.WebnavBasicOpsTargetedTask";
	}
	
	/**
	 * Returns the localized task label from key webnav_pagelayout.navElementBO and records the
	 * locale for later calls. On any exception it prints the error and falls back to the fixed
	 * English label.
	 */
	public String getDescription(Locale locale) {
	    m_locale = locale;
	    try { 
		    String taskTitle = "";
		    ResourceBundle taskResources = ResourceBundle.getBundle("nls.PageLayoutGlobal",locale);
		    taskTitle = taskResources.getString("webnav_pagelayout.navElementBO");
		    return taskTitle;
	    }
	    catch(Exception exp){
	      System.out.println();
	      System.out.println("WebnavUsersGroups:  getTitle.  Exception = " + exp);
	      System.out.println();
	    }
	    return "Basic Operations ...";
	  
	}
		/**
		 * Same lookup, locale capture and fallback text as getDescription.
		 */
		public String getTitle(Locale locale) 
		{
		    m_locale = locale;
		    try { 
			    String taskTitle = "";
			    ResourceBundle taskResources = ResourceBundle.getBundle("nls.PageLayoutGlobal",locale);
			    taskTitle = taskResources.getString("webnav_pagelayout.navElementBO");
			    debug(" getTitle = " + taskTitle);
			    return taskTitle;
		    }
		    catch(Exception exp){
		      System.out.println();
		      System.out.println("WebnavUsersGroups:  getTitle.  Exception = " + exp);
		      System.out.println();
		    }
		    return "Basic Operations ...";
		  
		}

    /**
     * Validates the user's credential for the first target before launch. On success it stores a
     * context map through setContextMapAttribute and returns null. The map holds the system name,
     * the principal and the Base64 encoded password. Otherwise it returns an error message whose
     * prescription opens the credential configuration task for this system.
     */
    public TranslatedMessage getMessage(
        IUserInterfaceActivationContext context)
    {
        debug(" getMessage");
        String  METHOD = "getMessage";
        Map contextMap = new HashMap(0);
        contextMap.put("IBM_DIRECTOR", "YES");
        IManageableElement  tc = null;
        IManageableComponent mc = null;

        LocalizedMessage message = null;

        List targetList = context.getTargets();
        IManageableElement me = (IManageableElement)targetList.get(0);
        Property propSystem = me.getProperty("DisplayName", m_locale);

        String system = propSystem.getDisplayValue();
        contextMap.put("system", system);

        IIdentity userIdentity = null;
        ICredential userCredentials = null;
        String[] userCred = new String[2];
        String userPrincipal = "";

        try
        {
            ICTS ctsService = UsmiService.ICTS;
            tc = context.getTargetContext();
            String targetService = "http://" + system + "/java/console";
            String targetServiceId = "";
            // Uses the same access point lookup as getURL, so the credential checked here is the
            // one getURL will embed.
            mc = getConsoleSAP(me.getGUID(), "IBM i");
            WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getMessage", "WWW IManageableComponent from getConsoleSAP = " + mc);

            if (mc != null){
            		Property propName = mc.getProperty("DisplayName", null);
            		targetService = propName.getDisplayValue();
            		Property propGUID = mc.getProperty("Guid", null);
            		targetServiceId = propGUID.getDisplayValue();
            	}
	        userIdentity = ctsService.getMyMappedCredential(targetService,
	                1, "DEFAULT");
	    
	       WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getMessage", "WWW userIdentity  = "+ userIdentity);

	
	    if ( userIdentity != null )
	    {
	    	userCredentials = userIdentity.getCredential();
	        userPrincipal = userIdentity.getUserPrincipal();
	    }
        }
        catch (CTSException e) 
        {
            WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getMessage", "WWW CTSException = " + e);
            e.printStackTrace();
        }       

        WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getMessage", "WWW userCredentials = " + userCredentials);

        boolean bCredentialError = false;
        // userCredentials is only set when userIdentity is non-null, so userIdentity can be
        // dereferenced inside this branch.
        if (userCredentials != null) {
                PasswordCredential passwordCredential = (PasswordCredential) userCredentials;
                userCred[0] = passwordCredential.getUserName();
                userCred[1] = String.valueOf(passwordCredential.getPassword());

                // The stored id is the identity's principal, not the user name from the
                // credential; id2 carries the password, Base64 encoded.
                contextMap.put("id", userIdentity.getUserPrincipal());
                String codedString = Base64Coder.encodeString(userCred[1]);
                contextMap.put("id2", codedString);
                try
                {
	            	// Creates a connection object for the target system and signs on with the
	            	// principal and password. A false result, or any exception such as an
	            	// unreachable host, marks the credential as bad.
	            	AS400 as4conn = new AS400(system);
	
	                boolean bOK = as4conn.authenticate(userIdentity.getUserPrincipal(), userCred[1]);
	                if (!bOK) {
	                    bCredentialError = true;
	                }
                }
                catch (Exception connExp) {
                    bCredentialError = true;
                     WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getMessage", "WWW connExp = " + connExp);
                }
                message = null;
            }
            else
            {
                // Having no mapped credential counts as a credential error too.
                bCredentialError = true;
            }
        
        if ( bCredentialError == true )
        {
            WebnavTaskLogger.logger.logp(Level.WARNING, CLASS, "getMessage", "WWW userCredentials = null " + userCredentials);

            String msg = "";
            String key = "";

            String    task =  "" ;
            Object params[] = new Object[2];
	        ITask it = context.getTask();
	        // The task title and system name fill the two message placeholders, each wrapped in
	        // single quotes. The quotes stay visible because arguments are inserted after the
	        // pattern is parsed.
	        task = it.getDisplayInfo().getTitle(m_locale);
	        params[0] = "'" + task + "'" ;
	        params[1] = "'" + system + "'" ;
            
            key = "taskLaunchErrorLink";
            
            try
            {
                WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getMessage", "m_locale = " + m_locale);
                // Reads the generic task launch error text from the credential resource bundle
                // using m_locale.
                String msg2 = ResourceBundle.getBundle("com.ibm.usmi.console.credential.CredentialResources", m_locale).getString(key);
                
                // Renumber the placeholders while shielding the message id from the replacements
                String msg3 = msg2.replaceAll("0","1");
                // The first occurrence of the id is swapped to a form that contains no digit 1.
                // This keeps the next replaceFirst from hitting a digit inside the id; the step
                // after it restores the id as AVESEC117E.
                String msg4 = msg3.replaceFirst("AVESEC117E","AVESEC007E");
                            		    
                // For example, a template with "{0} ... {1}" became "{1} ... {1}" after the
                // replaceAll, and this step turns the first back into "{0}", so the two parameters
                // fill both slots.
                String msg5 = msg4.replaceFirst("1","0");
                String msg6 = msg5.replaceFirst("AVESEC007E","AVESEC117E");
                
                // Removes every single quote, because MessageFormat treats quoted text as literal
                // and would leave placeholders inside quotes unfilled.
                msg6 = msg6.replaceAll("'", "");
                
                // Formats the text with the task and system parameters; if the key is missing, the
                // catch below leaves msg as the key name itself.
                msg = new MessageFormat(msg6, m_locale).format(params, new StringBuffer(), null).toString();

            }
            catch (MissingResourceException mre)
            {
                WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getMessage", "WWW MissingResourceException = " + mre);
                System.out.println("missing key [" + mre + "]");
                msg = key;
            }

            // Error message with id AVESEC117E, code 5 and the formatted text.
            LocalizedMessage lm = new LocalizedMessage("AVESEC117E", 5, msg);

           TaskMessagePrescription tme = null;
            // Parameters for the credential configuration task: the access point's object id when
            // one was found, then the system's object id as SystemOID.
            List parmList = new ArrayList();
      		try
     		{
                long lMepOID = me.getObjectID();
                Property propSystemOID = new Property("SystemOID", String.valueOf(lMepOID), 1);

                if (mc != null)
                {
                    long oid = mc.getObjectID();
                    Property prop = new Property("NON_ME_TARGET_CONTEXT", new Long(oid), 8);

                    parmList.add(prop);
                }
                parmList.add(propSystemOID);
                tme = new TaskMessagePrescription("com.ibm.usmi.console.credential.task.CredentialConfigureTask",parmList);
            }
            catch (Exception exp)
            {
                // If building the prescription fails, the error message is still returned, with a
                // null prescription.
                WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getMessage", "WWW Property exception = " + exp);
            }
            lm.m_prescription = tme;
             message = lm;
        }
        else
        {
            // Valid credential: the context map is handed on and message stays null, so no message
            // is returned.
            setContextMapAttribute(contextMap);
        }
        WebnavTaskLogger.logger.logp(Level.INFO, CLASS, "getMessage", "WWW return tm = " + message);
            return message;
        }
        
    /**
     * Finds a console access point for a system. It queries RemoteServiceAccessPoint resources
     * with AccessType 'CONSOLE' that are reached through an accessedVia relationship from the
     * System with the given GUID. Returns the first match, or null when nothing matches or the
     * query throws.
     */
    public IManageableComponent getConsoleSAP(String mepGUID,  String accessClass) {
        debug(" getConsoleSAP ");
        String METHOD = "getConsoleSAP";
        String accessType = "CONSOLE";
        IManageableComponent consoleSAP = null;
        ResourceCollectionCriteria collectionCriteria = new ResourceCollectionCriteria();
        ResourceListCriteria listCriteria = new ResourceListCriteria();
        ResourceFilter resourceFilter = new ResourceFilter("RemoteServiceAccessPoint", null, "AccessType = '" + accessType + "'");

        RelationshipFilterClause filterClause = new RelationshipFilterClause(
         RelationshipFilterClause.INTERSECTION);
        RelationshipFilter relationshipFilter = new RelationshipFilter("accessedVia");
        relationshipFilter.setSourceResourceFilter(
         new ResourceFilter(mepGUID, "System"));
        filterClause.addRelationshipFilter(relationshipFilter);

        resourceFilter.addRelationshipFilterClause(filterClause);

        listCriteria.addResourceFilter(resourceFilter);

        collectionCriteria.addResourceListCriteria(listCriteria);

        try	
        {
         List meList = UsmiService.ManageableElement.getByCriteria(collectionCriteria);
         if ( meList != null && meList.size() > 0)
         {
          // If several access points match, only the first one returned is used.
          consoleSAP = (IManageableComponent )meList.get(0);
         }
        } catch (Exception e) {
         WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "getConsoleSAP", "********** unexpected exception:");
        }
        
        debug(" getConsoleSAP  sap = " + consoleSAP);
        return consoleSAP;
       }

	
	 /**
	  * Category id returned to the framework for placing this task.
	  */
	 public String getCategory() 
	 {
		 debug(" getCategory");
		 return "i5OSManagementRootMenu";
	
	 }

    /**
     * The flag is set, so every debug call prints to standard output and also logs the text at
     * SEVERE level.
     */
    private static boolean debugFlag = true;
    private static void debug(String text) {
    	if(debugFlag) { 
            System.out.println("WWW WebnavBasicOpsTargetedTask: " + text);
            WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "WWW WebnavBasicOpsTargetedTask", text);
    		}
    }
	}
