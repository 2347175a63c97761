/*
 * Plugin object for the task extension bundle that keeps the bundle context between start and stop
 * and exposes itself through a static reference. The constructor records the instance and creates
 * a session cache; start stores the context; stop clears the static instance, the context and the
 * cache. The service callbacks get and release services through the stored context, so they work
 * only between start and stop.
 */
package com.ibm.i5OS.webnav.taskextension;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

@Copyright("\n\n" +
"Licensed Materials - Property of Example Vendor\n\n" +
"(C) Copyright Example Vendor 2011, 2012 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Example Vendor.\n\n\n")
public class WebnavTaskPlugin extends  Plugin
{


	public static final String PLUGIN_ID = "com.ibm.director.i5OS.webnav.WebnavTaskPlugin";

	public static final String TARGET_TYPE = "System";

    /**
     * Set by the constructor and reset to null by stop, so getDefault returns null once the bundle
     * has stopped.
     */
    private static WebnavTaskPlugin plugin;
	/**
	 * Null before start and after stop; addingService and removedService dereference it.
	 */
	private BundleContext m_context = null;
    /**
     * Created in the constructor, then cleared and dropped in stop.
     */
    private Hashtable<String, String> m_sessionCache = null;
    private static Logger m_logger = null;

	static {
		// Same logger name as WebnavTaskLogger, so both write to the same logger.
		m_logger = Logger.getLogger("com.ibm.i5OS.webnav.taskextension");
	}


    public WebnavTaskPlugin()  {
        plugin = this;
        m_sessionCache = new Hashtable<String, String>();
        m_logger.logp(Level.INFO, getClass().getName(), "constructor", "WebnavTaskPlugin");
    }



	 public void start(BundleContext context)throws Exception {
	        super.start(context);
	        m_logger.logp(Level.INFO, getClass().getName(), "start", "WebnavTaskPlugin");
	        // Stored after super.start so the callbacks below can reach the bundle context.
	        m_context = context;

	 }

	 public void stop(BundleContext context) throws Exception{
	        super.stop(context);
	        m_logger.logp(Level.INFO, getClass().getName(), "stop", "WebnavTaskPlugin");
	        plugin = null;
	        m_context = null;
	        // The cache is cleared and then set to null, so a second stop on the same instance
	        // throws NullPointerException.
	        m_sessionCache.clear();
	        m_sessionCache = null;
	 }

    public static WebnavTaskPlugin getDefault() {
        m_logger.logp(Level.INFO, "WebnavTaskPlugin", "getDefault", "WebnavTaskPlugin");
        return plugin;

    }

	public BundleContext getBundleContext() {
        m_logger.logp(Level.INFO, "WebnavTaskPlugin", "getBundleContext", "WebnavTaskPlugin");
	    return m_context;
	}

    /**
     * Gets the service object for the given reference from the bundle context.
     */
    public Object addingService(ServiceReference reference) {
        String methodName = "addingService";
        m_logger.logp(Level.INFO, "WebnavTaskPlugin", "addinService", "WebnavTaskPlugin");
        if( m_logger.isLoggable(java.util.logging.Level.FINE)) {
        	m_logger.logp(java.util.logging.Level.FINE,getClass().getName(),methodName, "adding service="+reference.toString());
        }
        // Needs start to have run first, since m_context is null before it.
        Object service = m_context.getService(reference);
        return service;
    }
    /**
     * Logs a modified service.
     */
    public void modifiedService(ServiceReference reference, Object service) {
        String methodName = "modifiedService";
        if( m_logger.isLoggable(java.util.logging.Level.FINE)) {
        	m_logger.logp(java.util.logging.Level.FINE,getClass().getName(),methodName, "modified service="+reference.toString());
        }
    }

    /**
     * Releases the service for the given reference.
     */
    public void removedService(ServiceReference reference, Object service) {
        String methodName = "removedService";
        if( m_logger.isLoggable(java.util.logging.Level.FINE)) {
        	m_logger.logp(java.util.logging.Level.FINE,getClass().getName(),methodName, "removing service="+reference.toString());
        }
        // Releases a service that addingService obtained through getService on the same context.
        m_context.ungetService(reference);
    }

	public static Logger getLogger() {
		return m_logger;
	}

}
