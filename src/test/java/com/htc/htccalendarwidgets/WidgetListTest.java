/*
 * Checks that the plug-in offers three widget items, each with a drawable icon and the text
 * "Calendar". The host should create the month, agenda and next-event widget views for them, each
 * with its expected layout.
 */
package com.htc.htccalendarwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.htc.home.HostActivity;
import com.htc.home.TestHome;
import com.htc.home.WidgetItemInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetListTest {

    @Before
    public void setUp() {
        TestHome.setUpDevice();
    }

    @Test
    public void homeScreenLoadsParentItemAndShowsItsThreeWidgets() {
        HostActivity host = TestHome.start();

        WidgetItemInterface[] items = new ParentItem().listSubItems();
        assertEquals(3, items.length);
        for (WidgetItemInterface item : items) {
            // getDrawable fails on a missing id, and the item's name labels the failure.
            assertNotNull(item.getName(), host.getResources().getDrawable(item.getIconResource()));
            assertEquals("Calendar", host.getString(item.getTextResource()));
        }
        // The TestHome slot constants are expected to map to these three widget classes.
        assertTrue(TestHome.widget(host, TestHome.MONTH) instanceof MonthViewWidgetView);
        assertTrue(TestHome.widget(host, TestHome.AGENDA) instanceof MyWidgetView);
        assertTrue(TestHome.widget(host, TestHome.NEXT_EVENT) instanceof MyWidgetView41);
        // Each view is looked up from its own inflated layout, confirming the right layout
        // resource went with each widget.
        assertNotNull(TestHome.layout(host, TestHome.MONTH).findViewById(R.id.month_switcher));
        assertNotNull(TestHome.layout(host, TestHome.AGENDA).findViewById(R.id.agenda_view));
        assertNotNull(TestHome.layout(host, TestHome.NEXT_EVENT).findViewById(R.id.event_view));
    }
}
