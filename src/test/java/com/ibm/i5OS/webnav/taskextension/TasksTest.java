/*
 * Drives the webnav tasks through one Console that all tests share, over the inventory in
 * src/test/resources/inventory.properties. That inventory supplies the resources, credentials and
 * user profiles that the stubbed services read. The tests check the category and task labels and
 * which systems each task may target. They also check what a launch yields: a signed-on URL with a
 * context map, or an AVESEC117E message that offers the credential configuration task.
 */
package com.ibm.i5OS.webnav.taskextension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.LocalizedMessage;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Console;
import standin.Inventory;

class TasksTest
{
    static final String LAUNCH = "/ibm/action/launch/com.ibm.i5OS.webnav.navigationElement.";
    static Console console;

    @BeforeAll
    static void start() throws Exception
    {
        // The path is relative, so it resolves against the working directory, which must be the
        // project root.
        Inventory.load(Path.of("src/test/resources/inventory.properties"));
        console = new Console();
    }

    @AfterAll
    static void stop() throws Exception
    {
        console.stop();
    }

    @Test
    void categoryAndTasksShowTheirLabels()
    {
        assertEquals("i5OSManagementRootMenu", console.category.getId());
        assertEquals("i5/OS Management", console.category.getLabel(console.locale));
        assertEquals(14, console.tasks.size());
        assertEquals("Basic Operations", console.task("com.ibm.i5OS.webnav.taskextension.WebnavBasicOpsTargetedTask").getTitle(console.locale));
        assertEquals("Journal Management", console.task("WebnavJournalTargetedTask").getDescription(console.locale));
        assertEquals("Choose the IBM i system to open the task on:",
                console.task("WebnavDatabaseTargetedTask").getContextChooserDescription(console.locale));
    }

    /**
     * Maps the task's selected targets to their DisplayName values in selection order, so the list
     * assertions below also check that order.
     */
    private List<String> targets(String task)
    {
        return console.targets(console.task(task)).stream()
                .map(s -> s.getProperty("DisplayName").getValue()).collect(Collectors.toList());
    }

    @Test
    void tasksSelectConnectedIbmISystemsFrom61AccessedViaCim()
    {
        assertEquals(List.of("good", "refusing", "unmapped", "principal", "plain.invalid"), targets("WebnavDatabaseTargetedTask"));
    }

    @Test
    void performanceAlsoTakesOsType1WithoutCim()
    {
        // These are the same five systems as the database task, in the same order, with other
        // appended.
        assertEquals(List.of("good", "refusing", "unmapped", "principal", "plain.invalid", "other"),
                targets("WebnavPerformanceTargetedTask"));
    }

    /**
     * Picks the first selected target with that DisplayName; get() throws NoSuchElementException
     * when the task does not select that system.
     */
    private Console.Launch launch(String task, String system)
    {
        return console.launch(console.task(task), console.targets(console.task(task)).stream()
                .filter(s -> s.getProperty("DisplayName").getValue().equals(system)).findFirst().get());
    }

    @Test
    void acceptedCredentialOpensThePageSignedOnWithTheContextMap()
    {
        Console.Launch launch = launch("WebnavDatabaseTargetedTask", "good");
        assertNull(launch.message);
        // composeLaunchURL adds user and password as query parameters, so with a null message this
        // URL shows the launch signed on as QSECOFR.
        assertEquals("https://good:2005" + LAUNCH + "DatabaseManagementPortlet?user=QSECOFR&password=pw1", launch.url);
        assertEquals(Map.of("IBM_DIRECTOR", "YES", "system", "localhost", "id", "QSECOFR", "id2", "cHcx"), launch.contextMap);
    }

    /**
     * Launches the Security task and expects no URL. The message names the system as system plus
     * .invalid. The prescription's parameters are joined as name=value in list order, e.g.
     * NON_ME_TARGET_CONTEXT=204, SystemOID=102 for refusing.
     */
    private void assertCredentialError(String system, String oid, String sapOid)
    {
        Console.Launch launch = launch("WebnavSecurityTargetedTask", system);
        assertNull(launch.url);
        assertEquals("AVESEC117E", launch.message.getId());
        assertEquals("AVESEC117E The task 'Security' cannot be launched on the system '" + system
                + ".invalid': no credential that the system accepts is configured for it."
                + " Configure the credential, then launch the task again.", launch.message.getText());
        LocalizedMessage message = (LocalizedMessage) launch.message;
        assertEquals("com.ibm.usmi.console.credential.task.CredentialConfigureTask", message.m_prescription.getTaskId());
        assertEquals("NON_ME_TARGET_CONTEXT=" + sapOid + ", SystemOID=" + oid,
                ((List<Property>) message.m_prescription.getParameters()).stream()
                        .map(p -> p.getName() + "=" + p.getValue()).collect(Collectors.joining(", ")));
    }

    @Test
    void refusedOrMissingCredentialStopsTheLaunchWithAvesec117e()
    {
        assertCredentialError("refusing", "102", "204");
        assertCredentialError("unmapped", "103", "206");
    }

    @Test
    void credentialWithoutUserNameSignsOnAsThePrincipal()
    {
        // Unlike the other systems, which sign on as QSECOFR, this one signs on as P104.
        assertEquals("https://principal:2005" + LAUNCH + "WorkManagementPortlet?user=P104&password=pw4",
                launch("WebnavWorkMgmtTargetedTask", "principal").url);
    }

    @Test
    void credentialIsFoundUnderTheDefaultServiceNameWithoutConsoleAccessPoint()
    {
        assertEquals("https://plain.invalid:2005" + LAUNCH + "FileSystemsPortlet?user=QSECOFR&password=pw5",
                launch("WebnavFileSystemsTargetedTask", "plain.invalid").url);
    }

    @Test
    void usersAndGroupsTakesThePortOfTheNavigatorUrl()
    {
        // The same good system opens on port 2010 here but on 2005 for the database task.
        assertEquals("https://good:2010" + LAUNCH + "UsersGroupsPortlet?user=QSECOFR&password=pw1",
                launch("WebnavUsersGroupsTargetedTask", "good").url);
    }

    @Test
    void i5ManagementTakesNavigatorPortHostFallbackAndDefaultUrl()
    {
        assertEquals("https://localhost:2010" + LAUNCH + "SystemManagementPortlet?user=QSECOFR&password=pw1",
                launch("Webnavi5MgmtTargetedTask", "good").url);
        // These two URLs carry no user or password query, unlike every URL that composeLaunchURL
        // builds.
        assertEquals("https://localhost:2011" + LAUNCH + "SystemManagementPortlet",
                launch("Webnavi5MgmtTargetedTask", "principal").url);
        assertEquals("https://plain.invalid:2005" + LAUNCH + "SystemManagementPortlet",
                launch("Webnavi5MgmtTargetedTask", "plain.invalid").url);
    }
}
