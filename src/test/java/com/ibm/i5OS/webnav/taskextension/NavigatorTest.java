package com.ibm.i5OS.webnav.taskextension;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Console;
import standin.Inventory;

class NavigatorTest
{
    static Console console;

    @BeforeAll
    static void start() throws Exception
    {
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

    private List<String> targets(String task)
    {
        return console.targets(console.task(task)).stream()
                .map(s -> s.getProperty("DisplayName").getValue()).collect(Collectors.toList());
    }

    @Test
    void tasksSelectConnectedIbmISystemsFrom61AccessedViaCim()
    {
        List<String> ibmI = List.of("good", "refusing", "unmapped", "principal", "plain.invalid");
        assertEquals(ibmI, targets("WebnavDatabaseTargetedTask"));
        assertEquals(ibmI, targets("Webnavi5MgmtTargetedTask"));
    }

    @Test
    void performanceAlsoTakesOsType1WithoutCim()
    {
        assertEquals(List.of("good", "refusing", "unmapped", "principal", "plain.invalid", "other"),
                targets("WebnavPerformanceTargetedTask"));
    }
}
