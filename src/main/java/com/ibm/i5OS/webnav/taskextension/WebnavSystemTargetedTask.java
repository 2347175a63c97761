/*
 * Supplies a task navigator entry for system management whose label is read from a localized
 * resource bundle and whose launch URL targets the first selected system. Calling getTitle or
 * getDescription records the locale in m_locale, which getURL then uses to read that system's
 * display name. getURL finds the current user's mapped credential through the credential service,
 * falls back to the identity's principal for a null user name, and builds the URL with
 * LaunchPropertiesHelper on a fixed port with the system management page id.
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

@Copyright("\n\n" +
"Licensed Materials - Property of Example Vendor\n\n" +
"(C) Copyright Example Vendor 2011, 2012 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Example Vendor.\n\n\n")
public class WebnavSystemTargetedTask extends WebnavBaseTargetedTask
{

    /**
     * Class name used as the source class on the log records written by getURL and debug.
     */
    static final String CLASS = WebnavSystemTargetedTask.class.getName();

    public String getTaskID()
    {
        // Returns the class's own fully qualified name as the task identifier.
        return "com.ibm.i5OS.webnav.taskextension.WebnavSystemTargetedTask";
    }

    /**
     *  The getDescription() method is called to return
     *  a description text for the Task Navigator entry for this task ID.
     */
   public String getDescription(Locale locale)
    {

      // getURL depends on this field when it reads the target's display name.
      m_locale = locale;

      try
        {
            String taskTitle = "";

            // A missing bundle or key is caught below and turned into the English fallback text.
            ResourceBundle taskResources =
                ResourceBundle.getBundle(
                   "nls.PageLayoutGlobal", locale );

            // getTitle reads the same key, so both labels are identical.
            taskTitle = taskResources.getString( "webnav_pagelayout.navElementSM" );


            return taskTitle;
        }
        catch (Exception exp)
        {
          System.out.println();
          System.out.println("WebnavUsersGroups:  getTitle.  Exception = " + exp);
          System.out.println();
        }


        // Returned only after the bundle lookup threw.
        return "System ...";




    }


    /**
     *  The getTitle() method is called to return
     *  the primary label for the Task Navigator entry for this task ID.
     */
    public String getTitle(Locale locale)
    {

      m_locale = locale;

      try
        {
            String taskTitle = "";

            ResourceBundle taskResources =
                ResourceBundle.getBundle(
                   "nls.PageLayoutGlobal", locale );

            taskTitle = taskResources.getString( "webnav_pagelayout.navElementSM" );


            return taskTitle;
        }
        catch (Exception exp)
        {
          System.out.println();
          System.out.println("WebnavUsersGroups:  getTitle.  Exception = " + exp);
          System.out.println();
        }


        return "System ...";


    }


    /**
     *
     *  Returns the pageUID for this navigation element.  This pageUID will be used
     *  to build the portal target URL.
     */
    public String getpageUID(  IUserInterfaceActivationContext context  )
    {

      // Matches the page id hardcoded in getURL.
      String pageUID = "com.ibm.i5OS.webnav.navigationElement.SystemManagementPortlet";

      return pageUID;

    }



    //
//  Builds the portal launch URL for the first selected target.
//
     protected String getURL( IUserInterfaceActivationContext context )
     {

      final String METHOD = "getURL";

      String        system         = "";

        //  Get the first Target from the list
        List targetList = context.getTargets();
        // Requires at least one target; with an empty list get(0) throws
        // IndexOutOfBoundsException.
        IManageableElement me = (IManageableElement)targetList.get(0);

        Property propSystem = me.getProperty( "DisplayName", m_locale );
        // The display name serves as the host of the launch URL and inside the default service
        // name.
        system = propSystem.getDisplayValue();


        String username = "";
        String password = "";
        IIdentity userIdentity = null;
        ICredential userCredentials  = null;


        IManageableElement tc = null;

       IManageableComponent mc = null;

       // Filled only from a found identity; it stands in when the credential's user name is null.
       String userPrincipal = "";

       try
       {

         ICTS ctsService = UsmiService.ICTS;

         tc = context.getTargetContext();

         String targetService = "http://"+system+"/java/console";
         String targetServiceId = "";

         // When no access point is found, mc stays null and the default service name is used.
         mc = getConsoleSAP( me.getGUID(), "IBM i" );

         WebnavTaskLogger.logger.logp(Level.INFO, CLASS, METHOD, "WWW IManageableComponent from getConsoleSAP = " + mc );


         if (mc != null)
         {
            Property propName = mc.getProperty("DisplayName", null);
            targetService = propName.getDisplayValue();

            Property propGUID = mc.getProperty("Guid", null);
            targetServiceId = propGUID.getDisplayValue();
         }


         // A CTSException here jumps to the catch with credentials still null, so the URL carries
         // an empty user name and password.
         userIdentity =  ctsService.getMyMappedCredential( targetService, 1, "DEFAULT");

         WebnavTaskLogger.logger.logp(Level.INFO, CLASS, METHOD, "WWW userIdentity  = " + userIdentity );

         if (userIdentity != null)
         {
            userCredentials  = userIdentity.getCredential();
            userPrincipal    = userIdentity.getUserPrincipal();
         }

       }

       catch (  CTSException e  )
       {
        WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, METHOD, "WWW CTSException = " + e );
        e.printStackTrace();
       }


      WebnavTaskLogger.logger.logp(Level.INFO, CLASS, METHOD, "WWW userCredentials = " + userCredentials );



      // With no credential, username and password remain empty strings.
      if (userCredentials != null)
      {

        //  If it's not a PasswordCredential then that's an error
        //
        PasswordCredential passwordCredential = (PasswordCredential)userCredentials;

        //  update the userid/password with the returned userid
        //  and password.
        //
        username = passwordCredential.getUserName();

        // The password becomes a String for the launch helper.
        password = String.valueOf(passwordCredential.getPassword());

      }

      // Null only when the credential returned a null user name; an empty name is kept.
      if (username == null)
        {
          username = userPrincipal;
        }

         String url       = "";
         String protocol  = "https";
         // Fixed port for this task, unlike the users-and-groups task, which reads its port from
         // the navigator URL.
         int    portnum   = 2005;
         String portaluri = "/ibm";
         String servleturi = "/action";

         String pageuid = "com.ibm.i5OS.webnav.navigationElement.SystemManagementPortlet";



         // The launched page receives no extra context properties.
         Properties pagectxt = null;

         try
         {
             // A failure here is reported through debug and leaves url empty, which is what the
             // method returns.
             url = LaunchPropertiesHelper.composeLaunchURL(
                                    protocol,
                                    system,
                                    portnum,
                                    portaluri,
                                    servleturi,
                                    pageuid,
                                    pagectxt,
                                    username,
                                    password);
         }
         catch( Exception exp )
         {
             debug(" EXCEPTION FROM CALL TO LaunchPropertiesHelper ...  exp = " + exp );
         }

      return url;

  }


    private static boolean debugFlag = true;

    /**
     * Sends the message both to standard output and to the shared logger at SEVERE while debugFlag
     * is true.
     */
    private static void debug( String s )
    {
        if ( debugFlag )
        {
            System.out.println( "WWW WebnavSystemTargetedTask: "+s  );
            WebnavTaskLogger.logger.logp(Level.SEVERE, CLASS, "WWW WebnavSystemTargetedTask", s );
        }
    }

}
