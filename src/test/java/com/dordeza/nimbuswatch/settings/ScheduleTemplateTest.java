/*
 * Drives the schedule template screens under Robolectric against StandInServerRule: the list page,
 * the create and edit screens, the day picker, the server and monitor apply lists, the template
 * pickers and the notification recipient pickers. Results are read back from the rule's store,
 * mostly from TemplateSchedules, whose seed holds only the default template "Always(Field
 * default)" as id 1, and from the ServerInfos and ServiceInfos rows that list the templates a
 * server or monitor uses. Screens are chained as the app chains them, each one opened with the
 * intent the last one started, and child results are handed back through onActivityResult or the
 * shadow's receiveResult. createNight and edit are shared steps that add a second template with id
 * 2 and open a row for editing.
 */
package com.dordeza.nimbuswatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.Common_SelectContactForNotification;
import com.dordeza.nimbuswatch.control.Common_SelectContactForNotification_Mail;
import com.dordeza.nimbuswatch.control.Common_SettingContent_SelectMode;
import com.dordeza.nimbuswatch.control.Contact_SelectContent;
import com.dordeza.nimbuswatch.control.ScheduleTemplate_ApplyListContent;
import com.dordeza.nimbuswatch.control.ScheduleTemplate_ApplyList_SelectContent;
import com.dordeza.nimbuswatch.control.ScheduleTemplate_CreateContent;
import com.dordeza.nimbuswatch.control.ScheduleTemplate_EditContent;
import com.dordeza.nimbuswatch.control.ScheduleTemplate_SelectContent;
import com.dordeza.nimbuswatch.control.ScheduleTemplate_SelectDaysContent;
import com.dordeza.nimbuswatch.model._userModel;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Schedule templates (drawer menu 3): list, create, edit, delete, where they apply, assigning them. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTemplateTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-settings.json");

    /**
     * Reads a template from the store by seq id; gives null once it is deleted.
     */
    JsonObject template(String id) {
        return server.server.store.find("TemplateSchedules", id);
    }

    /** A second template, made through the create screen the panel opens. */
    Fragment createNight(Fragment panel) {
        // Waits for the default template to load, presses new, and saves a template named Night
        // through the create screen; the panel is returned so callers can resume it and see Night.
        Screens.fieldsWhenLoaded(panel.getView(), "Always(Field default)");
        panel.getView().findViewById(R.id.lnl_new).performClick();
        Intent asked = Screens.started(panel.getActivity());
        // The create screen gets the intent the panel's activity started, with whatever extras the
        // panel passed.
        ScheduleTemplate_CreateContent create = Screens.open(ScheduleTemplate_CreateContent.class, asked);
        ((EditText) create.findViewById(R.id.edt_scheduletemplate_name).findViewById(R.id.edt_value)).setText("Night");
        Screens.menu(create, R.id.action_content_save);
        Screens.saved(create);
        return panel;
    }

    @Test
    public void createdTemplateShowsInTheList() {
        // Night is the second template in the table, so its seq id is 2.
        Fragment panel = createNight(Screens.page(server, 3));
        assertEquals("Night", template("2").get("TemplateScheduleName").getAsString());
        panel.onResume();
        assertEquals(Arrays.asList("Always(Field default)", "Night"), Screens.fieldsWhenLoaded(panel.getView(), "Night"));
    }

    @Test
    public void createRefusesAnEmptyName() {
        // An empty JSON template is passed in, so the name starts blank; saving must set an error,
        // keep the screen open and leave the table at its one seeded row.
        ScheduleTemplate_CreateContent create = Screens.open(ScheduleTemplate_CreateContent.class, new Intent().putExtra("ScheduleTemplate", "{}"));
        Screens.menu(create, R.id.action_content_save);
        assertNotNull(((EditText) create.findViewById(R.id.edt_scheduletemplate_name).findViewById(R.id.edt_value)).getError());
        assertFalse(create.isFinishing());
        assertEquals(1, server.server.store.table("TemplateSchedules").size());
    }

    @Test
    public void daysPickerReturnsTheWeekends() {
        // Starting from days 1 to 5, the weekends type must replace them with Sunday, day 0, and
        // day 6 in the template sent back.
        ScheduleTemplate_SelectDaysContent days = Screens.open(ScheduleTemplate_SelectDaysContent.class,
                new Intent().putExtra("ScheduleTemplate", "{\"Weekday\":\"1,2,3,4,5\"}"));
        ((android.widget.RadioButton) days.findViewById(R.id.rg_type_weekends)).performClick();
        days.onSaveEvent();
        assertEquals(Activity.RESULT_OK, shadowOf(days).getResultCode());
        assertTrue(shadowOf(days).getResultIntent().getStringExtra("ScheduleTemplate").contains("\"Weekday\":\"0,6\""));
    }

    @Test
    public void daysPickerNeedsOneDay() {
        ScheduleTemplate_SelectDaysContent days = Screens.open(ScheduleTemplate_SelectDaysContent.class,
                new Intent().putExtra("ScheduleTemplate", "{\"Weekday\":\"3\"}"));
        // Day 3 is the only day ticked, so clicking its box leaves none; saving must show the
        // at-least-one alert and keep the picker open.
        days.findViewById(R.id.cb_week_3).performClick();
        days.onSaveEvent();
        assertEquals(days.getString(R.string.alert_atleast_selectone), Screens.message(R.string.app_name));
        assertFalse(days.isFinishing());
    }

    /** The template's row opens the edit screen with that template. */
    ScheduleTemplate_EditContent edit(Fragment panel, String name) {
        // Waits until the named row is loaded, taps it, and opens the edit screen with the intent
        // that tap started.
        ListView list = panel.getView().findViewById(R.id.listView);
        Screens.fieldsWhenLoaded(panel.getView(), name);
        Screens.tap(list, name);
        return Screens.open(ScheduleTemplate_EditContent.class, Screens.started(panel.getActivity()));
    }

    /** Opens the day picker from the template's edit screen, checks its laid-out buttons and boxes, taps a type and saves both screens. */
    String pickDays(int type) {
        // Each call edits the default template, id 1, from a fresh drawer page, so a second call
        // starts from the Weekday value the first call saved.
        ScheduleTemplate_EditContent edit = edit(Screens.page(server, 3), "Always(Field default)");
        edit.findViewById(R.id.txt_weekday).performClick();
        Intent asked = Screens.started(edit);
        ScheduleTemplate_SelectDaysContent days = Screens.open(ScheduleTemplate_SelectDaysContent.class, asked);
        List<String> labels = new ArrayList<>();
        // at is reused for each type button's window position; sunday holds the Sunday box's
        // position, the line every button must end above.
        int[] at = new int[2], sunday = new int[2];
        days.findViewById(R.id.cb_week_0).getLocationInWindow(sunday);
        for (int id : new int[] {R.id.rg_type_weekly, R.id.rg_type_weekdays, R.id.rg_type_weekends, R.id.rg_type_everyday}) {
            RadioButton button = days.findViewById(id);
            // The width must exceed the label's character count and the button must have height
            // and be shown, so an empty or collapsed button fails here.
            assertTrue(button.getWidth() > button.getText().length() && button.getHeight() > 0 && button.isShown());
            button.getLocationInWindow(at);
            // Each label must fit on one line and the button's bottom edge must be at or above the
            // top of the Sunday box, so the type buttons sit above the day boxes.
            assertTrue(button.getText() + " on one line, above Sunday", button.getLineCount() == 1 && at[1] + button.getHeight() <= sunday[1]);
            labels.add(button.getText().toString());
        }
        assertEquals(Arrays.asList("Weekly", "Weekdays", "Weekends", "Every day"), labels);
        // The seven boxes, cb_week_0 to cb_week_6, must show CommonFunction.dayStrings in index
        // order, so box i stands for day i.
        int[] boxes = {R.id.cb_week_0, R.id.cb_week_1, R.id.cb_week_2, R.id.cb_week_3, R.id.cb_week_4, R.id.cb_week_5, R.id.cb_week_6};
        for (int i = 0; i < boxes.length; i++)
            assertEquals(CommonFunction.dayStrings.get(i), ((CheckBox) days.findViewById(boxes[i])).getText().toString());
        // Ticks the requested type; home then closes the picker with its result.
        days.findViewById(type).performClick();
        Screens.menu(days, android.R.id.home);
        // The picker's result code and intent are given to the edit screen as the answer to the
        // intent it started, and home on the edit screen then saves the template.
        shadowOf(edit).receiveResult(asked, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        Screens.menu(edit, android.R.id.home);
        Screens.saved(edit);
        // Returns template 1's saved Weekday string for the caller to compare.
        return template("1").get("Weekday").getAsString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so labels wrap as on a 320dp phone
    public void daysPickerTypesAreSavedFromTheEditScreen() {
        // This first call leaves template 1 on days 1 to 5, which the second call below starts
        // from.
        assertEquals("1,2,3,4,5", pickDays(R.id.rg_type_weekdays));
        // Days are kept in the order they were ticked (the picker's own rule): 0 and 6 come last.
        assertEquals("1,2,3,4,5,0,6", pickDays(R.id.rg_type_everyday));
    }

    @Test
    public void editIsReadBackAndDeleteRemoves() {
        Fragment panel = createNight(Screens.page(server, 3));
        // onResume reloads the list so the new Night row can be tapped.
        panel.onResume();
        ScheduleTemplate_EditContent edit = edit(panel, "Night");
        ((EditText) edit.findViewById(R.id.edt_scheduletemplate_name).findViewById(R.id.edt_value)).setText("Late night");
        Screens.menu(edit, android.R.id.home);
        Screens.saved(edit);
        assertEquals("Late night", template("2").get("TemplateScheduleName").getAsString());

        // The list is reloaded again so the row carries the new name before it is opened for
        // delete.
        panel.onResume();
        edit = edit(panel, "Late night");
        Screens.menu(edit, R.id.action_content_delete);
        Screens.ok(R.string.menu_title_delete);
        Screens.saved(edit);
        assertNull(template("2"));
    }

    @Test
    public void deletedTemplateLeavesTheMonitorItWasOn() {
        Fragment panel = createNight(Screens.page(server, 3));
        // The template picker is opened for monitor 1: TemplateIDs starts empty, ServiceSeqId is 1
        // and isServerMode is false, so the save writes to the ServiceInfos row.
        ScheduleTemplate_SelectContent select = Screens.open(ScheduleTemplate_SelectContent.class, new Intent()
                .putExtra("TemplateIDs", new ArrayList<>()).putExtra("ServiceSeqId", 1).putExtra("isServerMode", false));
        ListView templates = select.findViewById(R.id.list_scheduletemplate);
        // Both templates, the default and Night, must be listed before one is switched on.
        TestApp.waitFor(() -> Screens.fields(templates).size() == 2);
        ((Switch) Screens.rowView(templates, "Night").findViewById(R.id.swh_item)).setChecked(true);
        select.onSaveEvent();
        Screens.saved(select);
        panel.onResume();
        ScheduleTemplate_EditContent edit = edit(panel, "Night");
        Screens.menu(edit, R.id.action_content_delete);
        Screens.ok(R.string.menu_title_delete);
        Screens.saved(edit);
        // After Night is deleted, monitor 1 must hold neither its id nor its template object; both
        // sets are empty arrays.
        JsonObject service = server.server.store.find("ServiceInfos", "1");
        assertEquals("[]", service.get("TemplateScheduleIdSet").toString());
        assertEquals("[]", service.get("TemplateScheduleModelSet").toString());
    }

    @Test
    public void editedMonitorSettingIsSavedInTheTemplate() {
        TestApp.signIn(server);
        // The mode screen is opened to edit template 1, with its stored JSON as the
        // ScheduleTemplate extra.
        Common_SettingContent_SelectMode mode = Screens.open(Common_SettingContent_SelectMode.class,
                new Intent().putExtra("isCreateMode", false).putExtra("ScheduleTemplate", template("1").toString()));
        // deepCopy leaves the stored row untouched, so the store only changes when the mode screen
        // saves.
        JsonObject changed = template("1").deepCopy();
        changed.getAsJsonObject("TemplateMonitorSetting").addProperty("Interval", 10);
        // The child screen's answer is delivered by calling onActivityResult with request code 3
        // and the copy whose monitor Interval is 10; saving must then write that Interval.
        mode.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("ScheduleTemplate", changed.toString()));
        mode.onSaveEvent();
        Screens.saved(mode);
        assertEquals(10, template("1").getAsJsonObject("TemplateMonitorSetting").get("Interval").getAsInt());
    }

    /** The server and batch notification screens open the recipient pickers without a template. */
    @Test
    public void recipientPickersWithoutATemplateLoadAndClose() {
        TestApp.signIn(server);
        server.server.store.table("UserGroups").asList().clear(); // group rows need an icon that listview_row_checkbox lacks
        server.server.store.table("ContactGroups").asList().clear();
        // Opened with an empty intent, so no template is passed; each picker must build its list
        // adapter and save.
        Common_SelectContactForNotification push = Screens.open(Common_SelectContactForNotification.class, new Intent());
        TestApp.waitFor(() -> ((ListView) push.findViewById(R.id.iismgmt_notification_setting_push_lst)).getAdapter() != null);
        push.onSaveEvent();
        Screens.saved(push);
        Common_SelectContactForNotification_Mail mail = Screens.open(Common_SelectContactForNotification_Mail.class, new Intent());
        TestApp.waitFor(() -> ((ListView) mail.findViewById(R.id.iismgmt_notification_setting_mail_detail_lst)).getAdapter() != null);
        mail.onSaveEvent();
        Screens.saved(mail);
    }

    @Test
    public void theDefaultTemplateIsNotDeleted() {
        ScheduleTemplate_EditContent edit = edit(Screens.page(server, 3), "Always(Field default)");
        // onDeleteEvent is called directly on the default template; it must show the cannot-delete
        // alert and leave row 1 in place.
        edit.onDeleteEvent();
        assertEquals(edit.getString(R.string.alert_default_template_cantnotdelete), Screens.message(R.string.app_name));
        assertNotNull(template("1"));
    }

    @Test
    public void applyListPicksTheTemplatesOfAServer() {
        // Night is created first, so the template picker below lists two templates.
        Fragment panel = createNight(Screens.page(server, 3));
        panel.onResume();
        ScheduleTemplate_EditContent edit = edit(panel, "Always(Field default)");
        edit.findViewById(R.id.apply_host).performClick();
        ScheduleTemplate_ApplyListContent hosts = Screens.open(ScheduleTemplate_ApplyListContent.class, Screens.started(edit));
        ListView list = hosts.findViewById(R.id.apply_list).findViewById(R.id.listView);
        // The default template is applied to one server only, Web server, which is the only row of
        // the apply list.
        assertEquals(Arrays.asList("Web server"), Screens.fields(list));
        Screens.tap(list, "Web server");
        ScheduleTemplate_ApplyList_SelectContent pick = Screens.open(ScheduleTemplate_ApplyList_SelectContent.class, Screens.started(hosts));
        ListView templates = pick.findViewById(R.id.list_scheduletemplate);
        TestApp.waitFor(() -> Screens.fields(templates).size() == 2);
        // The default template starts switched on for Web server because the server already uses
        // it.
        assertTrue(((Switch) Screens.rowView(templates, "Always(Field default)").findViewById(R.id.swh_item)).isChecked());
        ((Switch) Screens.rowView(templates, "Night").findViewById(R.id.swh_item)).setChecked(true);
        pick.onSaveEvent();
        Screens.saved(pick);
        // ServerInfos row 1 is Web server; its set now holds both template ids, 1 and 2.
        assertEquals("[1,2]", server.server.store.find("ServerInfos", "1").get("TemplateScheduleIdSet").toString());
    }

    @Test
    public void templatesAreAssignedFromAMonitorScreen() {
        createNight(Screens.page(server, 3));
        ScheduleTemplate_SelectContent select = Screens.open(ScheduleTemplate_SelectContent.class, new Intent()
                .putExtra("TemplateIDs", new ArrayList<>()).putExtra("ServiceSeqId", 1).putExtra("isServerMode", false));
        ListView templates = select.findViewById(R.id.list_scheduletemplate);
        TestApp.waitFor(() -> Screens.fields(templates).size() == 2);
        // Saving with no template switched on must show the at-least-one alert instead of writing.
        select.onSaveEvent();
        assertEquals(select.getString(R.string.alert_atleast_selectone_schedule), Screens.message(R.string.app_name));
        ((Switch) Screens.rowView(templates, "Night").findViewById(R.id.swh_item)).setChecked(true);
        select.onSaveEvent();
        Screens.saved(select);
        // Only Night, id 2, is assigned, and the model set holds a template object named Night.
        assertEquals("[2]", server.server.store.find("ServiceInfos", "1").get("TemplateScheduleIdSet").toString());
        assertEquals("Night", server.server.store.find("ServiceInfos", "1").getAsJsonArray("TemplateScheduleModelSet")
                .get(0).getAsJsonObject().get("TemplateScheduleName").getAsString());
    }

    /** Back on the apply list a second time, a template turned off is off: the one left is not sent again. */
    @Test
    public void applyListAfterASecondResumeNeedsOneTemplate() {
        TestApp.signIn(server);
        // Built with an ActivityController so it can be paused and resumed later; isHost true,
        // ServerSeqId 1 and the display name aim it at Web server.
        org.robolectric.android.controller.ActivityController<ScheduleTemplate_ApplyList_SelectContent> c = org.robolectric.Robolectric.buildActivity(
                ScheduleTemplate_ApplyList_SelectContent.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ScheduleTemplate_ApplyList_SelectContent.class)
                        .putExtra("isHost", true).putExtra("ServerSeqId", "1").putExtra("ApplyDisplayName", "Web server")
                        .putExtra("ScheduleTemplate", template("1").toString())).setup();
        ScheduleTemplate_ApplyList_SelectContent pick = c.get();
        ListView templates = pick.findViewById(R.id.list_scheduletemplate);
        // Only the default template exists in this test, so the picker shows one row.
        TestApp.waitFor(() -> Screens.fields(templates).size() == 1);
        Screens.idle();
        // The switch is turned off only after a pause and resume, so the check covers the rows the
        // screen shows after its second resume.
        c.pause().resume();
        Screens.idle();
        ((Switch) Screens.rowView(templates, "Always(Field default)").findViewById(R.id.swh_item)).setChecked(false);
        pick.onSaveEvent();
        // With the only template off, saving must refuse with the alert and Web server must still
        // hold [1].
        assertEquals(pick.getString(R.string.alert_atleast_selectone_schedule), Screens.message(R.string.app_name));
        assertEquals("[1]", server.server.store.find("ServerInfos", "1").get("TemplateScheduleIdSet").toString());
    }

    @Test
    public void aFailedTemplateListLeavesAnEmptyPage() {
        // Every templateschedules request now gets status 500 with a message.
        server.server.endpoints.put("templateschedules", (s, q) -> new standin.StandInServer.Reply(500, standin.StandInServer.message("Database offline")));
        Fragment panel = Screens.page(server, 3);
        // The failed load must show the server's message in a dialog titled with the error title
        // and leave the list empty.
        assertEquals("Database offline", Screens.message(R.string.alert_title_error));
        assertTrue(Screens.fields(panel.getView().findViewById(R.id.listView)).isEmpty());
    }

    /** A contact checked on the mail picker is still checked after a visit to the contacts screen, and is what gets saved. */
    @Test
    public void mailPickerKeepsItsChecksAcrossTheContactsScreen() {
        TestApp.signIn(server);
        server.server.store.table("ContactGroups").asList().clear(); // group rows need an icon that listview_row_checkbox lacks
        // Built with an ActivityController so the picker can be stopped and restarted, as happens
        // while another screen covers it.
        org.robolectric.android.controller.ActivityController<Common_SelectContactForNotification_Mail> c = org.robolectric.Robolectric.buildActivity(
                Common_SelectContactForNotification_Mail.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Common_SelectContactForNotification_Mail.class)
                        .putExtra("isCreateMode", false).putExtra("ScheduleTemplate", template("1").toString())).setup();
        Common_SelectContactForNotification_Mail mail = c.get();
        ListView people = mail.findViewById(R.id.iismgmt_notification_setting_mail_detail_lst);
        TestApp.waitFor(() -> people.getAdapter() != null);
        Screens.idle();
        // Clicks the view the adapter builds for row 0, which ticks the first entry.
        people.getAdapter().getView(0, null, people).performClick();
        mail.findViewById(R.id.lnl_setmail).performClick();
        // lnl_setmail must start Contact_SelectContent; only the intent is checked, that screen is
        // not run.
        assertEquals(Contact_SelectContent.class.getName(), Screens.started(mail).getComponent().getClassName());
        // Walks the picker through pause, stop, restart, start and resume; the tick made above
        // must survive the whole cycle.
        c.pause().stop().restart().start().resume();
        Screens.idle();
        assertTrue(((_userModel) people.getAdapter().getItem(0)).getIsChecked());
        mail.onSaveEvent();
        Screens.saved(mail);
        // The saved template's first notify detail must name user 1, the entry ticked before the
        // contacts screen was opened.
        assertEquals("1", template("1").getAsJsonObject("TemplateNotification").getAsJsonArray("NotifyDetailSet")
                .get(0).getAsJsonObject().get("NotifyUser").getAsString());
    }
}
