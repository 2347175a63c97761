// The console stand-in: it does the host console's part for this plug-in and no more. It starts the
// plug-in on an embedded OSGi framework (Equinox), creates the category and the tasks that plugin.xml
// registers, and, on the systems of an inventory file, either prints the task navigator or launches
// one task on one system and prints what the launch hands back. It has no user interface, opens no
// page and reaches no system: the systems, access points, credentials and user profiles are the
// inventory's.
//
//   Console <inventory>                   prints the navigator
//   Console <inventory> <task> <system>   launches the task (its ID or its class's simple name) on the
//                                         system (its DisplayName)
package standin;

import com.ibm.i5OS.webnav.taskextension.WebnavTaskPlugin;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.LocalizedMessage;
import com.ibm.sysmgmt.utils.TranslatedMessage;
import com.ibm.usmi.console.utils.DefaultURLTask;
import com.ibm.usmi.console.widgets.tasklaunch.TaskMessagePrescription;
import com.ibm.usmi.kernel.task.DefaultTaskCategory;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Console
{
    public final Locale locale = Locale.getDefault();
    public final WebnavTaskPlugin plugin = new WebnavTaskPlugin();
    public DefaultTaskCategory category;
    public final List<DefaultURLTask> tasks = new ArrayList<>();
    private final Path storage;
    private final Framework framework;

    /** One launch of a task on one system, and what it handed back. */
    public static class Launch implements IUserInterfaceActivationContext
    {
        private final ITask task;
        private final IManageableElement system;
        public String url;
        public Map contextMap;
        public TranslatedMessage message;

        Launch(ITask task, IManageableElement system)
        {
            this.task = task;
            this.system = system;
        }

        public List getTargets()
        {
            return List.of(system);
        }

        public IManageableElement getTargetContext()
        {
            return system;
        }

        public ITask getTask()
        {
            return task;
        }

        public void open(String url, Map contextMap)
        {
            this.url = url;
            this.contextMap = contextMap;
        }

        public void show(TranslatedMessage message)
        {
            this.message = message;
        }
    }

    /** Starts the framework and the plug-in, and creates what plugin.xml registers. */
    public Console() throws Exception
    {
        storage = Files.createTempDirectory("osgi");
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
                Constants.FRAMEWORK_STORAGE, storage.toString(),
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
        framework.start();
        plugin.start(framework.getBundleContext());

        Document registration;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.xml"))
        {
            registration = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        category = (DefaultTaskCategory) create(registration.getElementsByTagName("category"), 0);
        NodeList taskElements = registration.getElementsByTagName("task");
        for (int i = 0; i < taskElements.getLength(); i++)
        {
            tasks.add((DefaultURLTask) create(taskElements, i));
        }
    }

    private static Object create(NodeList elements, int i) throws Exception
    {
        String className = ((org.w3c.dom.Element) elements.item(i)).getAttribute("class");
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** Stops the plug-in, then the framework. */
    public void stop() throws Exception
    {
        plugin.stop(framework.getBundleContext());
        framework.stop();
        framework.waitForStop(10000);
        try (Stream<Path> files = Files.walk(storage))
        {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    /** The task of that ID or class name, or null. */
    public DefaultURLTask task(String name)
    {
        return tasks.stream()
                .filter(t -> t.getTaskID().equals(name) || t.getClass().getSimpleName().equals(name))
                .findFirst().orElse(null);
    }

    /** The systems that the task's target spec selects. */
    public List<ResourceInstance> targets(ITask task)
    {
        return task.getTargetSpec().select(Inventory.resources);
    }

    /** Launches the task on the system, as the console does once the user has chosen it. */
    public Launch launch(DefaultURLTask task, ResourceInstance system)
    {
        task.getTitle(locale);
        Launch launch = new Launch(task, system);
        task.execute(launch);
        return launch;
    }

    private int run(String[] args)
    {
        if (args.length == 1)
        {
            System.out.println(category.getLabel(locale));
            for (DefaultURLTask task : tasks)
            {
                if (task.getCategory().equals(category.getId()))
                {
                    System.out.println("  " + task.getTitle(locale) + " - " + task.getDescription(locale));
                    System.out.println("    systems: " + targets(task).stream()
                            .map(s -> s.getProperty("DisplayName").getValue()).collect(Collectors.joining(", ")));
                }
            }
            return 0;
        }
        DefaultURLTask task = task(args[1]);
        if (task == null)
        {
            System.err.println("No task " + args[1] + " is registered.");
            return 1;
        }
        ResourceInstance system = targets(task).stream()
                .filter(s -> s.getProperty("DisplayName").getValue().equals(args[2]))
                .findFirst().orElse(null);
        if (system == null)
        {
            System.err.println("No system " + args[2] + " that " + task.getTitle(locale) + " can be launched on.");
            return 1;
        }
        System.out.println("Task: " + task.getTitle(locale));
        System.out.println("Context chooser: " + task.getContextChooserDescription(locale));
        System.out.println("System: " + args[2]);
        Launch launch = launch(task, system);
        if (launch.message == null)
        {
            System.out.println("URL: " + launch.url);
            System.out.println("Context map: " + launch.contextMap);
            return 0;
        }
        System.out.println("Message " + launch.message.getId() + ": " + launch.message.getText());
        TaskMessagePrescription prescription = ((LocalizedMessage) launch.message).m_prescription;
        if (prescription != null)
        {
            System.out.println("Prescription: " + prescription.getTaskId() + " "
                    + ((List<Property>) prescription.getParameters()).stream()
                            .map(p -> p.getName() + "=" + p.getValue()).collect(Collectors.toList()));
        }
        return 0;
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length != 1 && args.length != 3)
        {
            System.err.println("usage: Console <inventory> [<task> <system>]");
            System.exit(2);
        }
        Inventory.load(Path.of(args[0]));
        Console console = new Console();
        int rc;
        try
        {
            rc = console.run(args);
        }
        finally
        {
            console.stop();
        }
        if (rc != 0)
        {
            System.exit(rc);
        }
    }
}
