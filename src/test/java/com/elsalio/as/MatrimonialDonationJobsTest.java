/*
 * Robolectric tests that drive the home screen's matrimonial and donation tiles and check what the
 * screens show against what the server returns when queried directly through api. Most tests sign
 * in a fresh member first, so each starts from its own data. One test instead writes a seeded
 * member's details straight into prefs. homeTap starts the home screen, taps a tile and idles the
 * main looper. openMatrimonial and openDonation build on homeTap and hand back the home activity
 * through a one-element array. cells turns any grid's adapter rows into text so that rows can be
 * compared as strings.
 */
package com.elsalio.as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elsalio.as.Activities.AddMetromonial;
import com.elsalio.as.Activities.ImageGallery;
import com.elsalio.as.Activities.MetromonialProfileDetail;
import com.elsalio.as.Activities.NavigationDrawer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Test;

/** The home grid's Matrimonial and Donation tiles: matrimonial profiles and donations. */
public class MatrimonialDonationJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    /** Opens the home screen and taps the grid tile at position i (as the click listener sees it). */
    private static NavigationDrawer homeTap(int i) {
        NavigationDrawer home = start(NavigationDrawer.class);
        tile(home, i);
        // Idles the main looper so work posted by the tile's click runs before the caller looks
        // for it, such as the bride/groom dialog that openMatrimonial expects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    /** Home → Matrimonial → bride or groom tile; waits for the grid's first answer. */
    private static GridView openMatrimonial(NavigationDrawer[] out, boolean bride) {
        NavigationDrawer home = homeTap(3);
        dialogWith(R.id.bride_m).findViewById(bride ? R.id.bride_m : R.id.groom_m).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The chosen side is stored in prefs as Female or Male before the grid loads; checking it
        // here ties the tapped tile to the gender the list is fetched for.
        assertEquals(bride ? "Female" : "Male", prefs().getString("gender", ""));
        GridView grid = home.findViewById(R.id.gridViewmetromonial);
        // Waits for a non-empty adapter, so opening a side for which the server holds no profiles
        // would time out here.
        waitFor("the profile list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The array slot carries the home activity back to the caller, because the method already
        // returns the grid.
        out[0] = home;
        return grid;
    }

    /** The texts of every cell of the grid's adapter. */
    private static List<String> cells(GridView grid) {
        List<String> out = new ArrayList<>();
        // A header/footer grid wraps its adapter; the original adapter gives the data rows alone,
        // so counts and positions match the server's rows.
        ListAdapter a = grid instanceof GridViewWithHeaderAndFooter ? ((GridViewWithHeaderAndFooter) grid).getOriginalAdapter() : grid.getAdapter();
        // A null adapter yields an empty list, which the search test relies on when a search with
        // no match leaves the grid without an adapter.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Passing no convert view inflates a fresh row for every position, so the result does
            // not depend on which rows are on screen.
            out.add(texts(a.getView(i, null, grid)));
        }
        return out;
    }

    /**
     * Returns the position of the first cell containing text as a substring, or -1 if none does; a
     * name therefore matches the whole row text.
     */
    private static int index(List<String> cells, String text) {
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static int serverCount(String gender) throws Exception {
        // Counts the profiles the server holds for that gender, giving the expected length of an
        // unfiltered list.
        return api("requestfor=GetMatrimonialll&Gender=" + gender).length();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ matrimonial

    /** Bride list, search, profile detail, its pictures. */
    @Test
    public void brideListSearchDetailAndGallery() throws Exception {
        signInNewMember("Meera Joshi");
        NavigationDrawer[] home = new NavigationDrawer[1];
        GridView grid = openMatrimonial(home, true);
        List<String> all = cells(grid);
        // Equal sizes show that the bride list holds every female profile with nothing filtered
        // out.
        assertEquals(serverCount("Female"), all.size());
        int priya = index(all, "PRIYA MEHTA");
        assertEquals("PRIYA MEHTA | AHMEDABAD | M.A. | 05-06-1996 | UNMARRIED", all.get(priya));
        // A groom's profile must not appear in the bride list.
        assertEquals(-1, index(all, "RAHUL PATEL"));
        // the cell shows the profile's photo (the server's 64-px picture, not the 48-px placeholder)
        ImageView photo = grid.getAdapter().getView(priya, null, grid).findViewById(R.id.imgphoto1);
        // Polls until the image load has delivered the 64-px server picture in place of the
        // placeholder.
        waitFor("the photo", () -> {
            Drawable d = photo.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
        });

        EditText search = home[0].findViewById(R.id.etSearch);
        // The fragment spans the end of the first name and the start of the surname, so it matches
        // one profile only.
        search.setText("iya meh");
        waitFor("the search result", () -> cells(grid).size() == 1);
        assertTrue(cells(grid).get(0).startsWith("PRIYA MEHTA"));
        search.setText("nobody by this name");
        // A search with no match removes the adapter rather than leaving an empty one.
        waitFor("an empty grid", () -> grid.getAdapter() == null);
        search.setText("");
        waitFor("the whole list again", () -> cells(grid).size() == all.size());
        // the list's own bride/groom choice switches the listing; a failed search closes its wait dialog
        RadioGroup choice = home[0].findViewById(R.id.radiogroup_metro);
        choice.check(R.id.groom);
        waitFor("the grooms", () -> index(cells(grid), "RAHUL PATEL") >= 0);
        assertEquals(-1, index(cells(grid), "PRIYA MEHTA"));
        choice.check(R.id.bride);
        waitFor("the brides again", () -> index(cells(grid), "PRIYA MEHTA") >= 0 && cells(grid).size() == all.size());
        // The search runs while the server fails; clearing the box afterwards must still bring
        // back the full list, so the screen is not left stuck.
        failing(() -> search.setText("pri"));
        search.setText("");
        waitFor("the whole list again", () -> cells(grid).size() == all.size());

        // The position is looked up again because the list was reloaded since it was first read.
        priya = index(cells(grid), "PRIYA MEHTA");
        clickItem(grid, priya);
        // Tapping a cell starts the profile detail screen, which followStarted picks up.
        Activity detail = followStarted();
        assertEquals(MetromonialProfileDetail.class, detail.getClass());
        assertEquals("More photos | Name | Priya Mehta | Mobile | 9000000201 | Birth date | 05-06-1996 | Marital status | Unmarried"
                + " | Disability | None | Address | 14 Station Road, Ahmedabad | Village | Sanand | City | Ahmedabad | Caste | General"
                + " | Gothra | Kashyap kg | Height | 5.3 foot | Education | M.A. | Occupation | Teacher | Monthly income | 30000.00 Rs."
                + " | About me | Cheerful, loves music and reading. | Father's name | Suresh Mehta | Father's mobile | 9000000000"
                + " | Father's occupation | Business", texts(detail.getWindow().getDecorView()));

        click(detail, R.id.more_img);
        Activity gallery = followStarted();
        assertEquals(ImageGallery.class, gallery.getClass());
        ViewPager pager = gallery.findViewById(R.id.pager_gallery);
        waitFor("the pictures", () -> pager.getAdapter() != null);
        // The seeded profile has two pictures, so the pager shows two pages.
        assertEquals(2, pager.getAdapter().getCount());
    }

    /** Filter dialog: a match shows and closes, no match says so and stays, Clear reloads all. */
    @Test
    public void filterMatchNoMatchAndClear() throws Exception {
        signInNewMember("Kavita Rao");
        NavigationDrawer[] home = new NavigationDrawer[1];
        GridView grid = openMatrimonial(home, true);
        // Baseline count, used after Clear to prove that every profile is shown again.
        int all = cells(grid).size();

        click(home[0], R.id.filter_metro);
        Dialog filter = dialogWith(R.id.apply_f);
        ((Spinner) filter.findViewById(R.id.metro_marital_f)).setSelection(1); // Divorced
        ((Spinner) filter.findViewById(R.id.metro_malink_f)).setSelection(1);  // Yes
        filter.findViewById(R.id.apply_f).performClick();
        // A filter that matches closes its dialog.
        waitFor("the filter to close", () -> !filter.isShowing());
        List<String> shown = cells(grid);
        // The shown rows must equal the server's answer to the same filtered query.
        assertEquals(api("requestfor=GetAllMatrimonialDatattt&Gender=Female&Maritial_Status=Divorced&Manglik=Yes").length(), shown.size());
        assertTrue(shown.stream().allMatch(c -> c.endsWith(" | DIVORCED")));
        assertTrue(shown.contains("NEHA TRIVEDI | PUNE | B.E. | 19-11-1993 | DIVORCED"));

        click(home[0], R.id.filter_metro);
        Dialog again = dialogWith(R.id.apply_f);
        ((Spinner) again.findViewById(R.id.metro_malink_f)).setSelection(1); // Unmarried and Yes: none
        again.findViewById(R.id.apply_f).performClick();
        waitFor("the no-match message", () -> "No Data Available".equals(toast()));
        // With no match the dialog stays open, so the member can change the choices.
        assertTrue(again.isShowing());
        again.findViewById(R.id.clear_f).performClick();
        waitFor("all profiles again", () -> cells(grid).size() == all);
    }

    /** Add a groom profile: missing fields one at a time, photo upload, then it is listed and found. */
    @Test
    public void addProfileReportsMissingFieldsThenIsListed() throws Exception {
        signInNewMember("Arjun Nair");
        NavigationDrawer[] home = new NavigationDrawer[1];
        GridView grid = openMatrimonial(home, false);
        assertEquals(serverCount("Male"), cells(grid).size());
        assertEquals(-1, index(cells(grid), "PRIYA MEHTA"));
        // Base-36 nanoTime with its digits removed leaves a letters-only suffix, e.g. "1a2bc"
        // becomes "abc", which keeps the name unique per run.
        String name = "Rohan Kapoor " + Long.toString(System.nanoTime(), 36).replaceAll("[0-9]", "");

        click(home[0], R.id.fab_metro);
        Activity add = followStarted();
        assertEquals(AddMetromonial.class, add.getClass());
        String[][] required = {{"Please enter Full Name", name}, {"Please enter City", "Indore"}, {"Please enter Mobile No", "9000000301"},
                {"Please enter Education", "B.Tech"}, {"Please enter Birthdate", "10-10-1995"}, {"Please enter Address", "5 MG Road, Indore"}};
        int[] ids = {R.id.edt_fullname, R.id.edt_city, R.id.edt_mobile, R.id.edt_education, R.id.edt_birthdate, R.id.edt_address};
        // Each submit reports only the first missing field; filling that field then exposes the
        // next, so the array order must follow the form's own check order.
        for (int i = 0; i < ids.length; i++) {
            click(add, R.id.btn_submit);
            assertEquals(required[i][0], toast());
            type(add, ids[i], required[i][1]);
        }
        click(add, R.id.btn_submit);
        // The photo is checked only after all six text fields are filled.
        assertEquals("Please select a photo", toast());

        type(add, R.id.edt_occupation, "Engineer");
        type(add, R.id.edt_height, "5.10");
        type(add, R.id.edt_income, "50000");
        ((Spinner) add.findViewById(R.id.spin_marital)).setSelection(1);
        File png = png(8, 8);
        click(add, R.id.btn_photo);
        pick(add, png);
        click(add, R.id.btn_submit);
        // On success the add screen finishes itself, which is the signal that the upload
        // completed.
        waitFor("the profile to be added", add::isFinishing);
        assertEquals("Profile Added Successfully", toast());

        EditText search = home[0].findViewById(R.id.etSearch);
        // Dropping the first six characters ("Rohan ") searches by surname and suffix.
        search.setText(name.substring(6));
        waitFor("the search result", () -> cells(grid).size() == 1);
        // The grid shows the cell text in upper case.
        assertEquals((name + " | Indore | B.Tech | 10-10-1995 | Divorced").toUpperCase(), cells(grid).get(0));
        search.setText("");
        waitFor("the whole list", () -> index(cells(grid), name.toUpperCase()) >= 0);
        // the uploaded photo is the profile's picture; the profile is a groom only
        String image1 = api("requestfor=getSearchMatrimonial&Gender=Male&FullName=" + name.replace(' ', '+'))
                .getJSONObject(0).getString("Image1");
        // The stored picture's bytes equal the uploaded file, so the photo was stored unaltered.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(png.toPath()), bytes(image1)));
        // A success of "0" from the female search shows the profile was stored as a groom only.
        assertEquals("0", api("requestfor=getSearchMatrimonial&Gender=Female&FullName=" + name.replace(' ', '+'))
                .getJSONObject(0).getString("success"));
    }

    // ------------------------------------------------------------------ donation

    private static GridViewWithHeaderAndFooter openDonation(NavigationDrawer[] out) {
        // Tile 4 is the donation tile, as opposed to tile 3 for matrimonial.
        NavigationDrawer home = homeTap(4);
        out[0] = home;
        return home.findViewById(R.id.donation_list);
    }

    private static TextView status(GridViewWithHeaderAndFooter list, int i) {
        // Reads the status view from a freshly inflated row, as cells does, so the row need not be
        // on screen.
        return list.getOriginalAdapter().getView(i, null, list).findViewById(R.id.tvStatusId);
    }

    /** A member with no donations sends one; it is listed as pending in red. */
    @Test
    public void donationSentAndListedPending() throws Exception {
        signInNewMember("Dinesh Gupta");
        NavigationDrawer[] home = new NavigationDrawer[1];
        GridViewWithHeaderAndFooter list = openDonation(home);
        // The message text is compared exactly as the app spells it.
        waitFor("the empty list message", () -> "No Data Avaliable".equals(toast()));
        assertEquals(0, list.getOriginalAdapter().getCount());
        // The name field is prefilled with the signed-in member's name.
        assertEquals("Dinesh Gupta", ((EditText) home[0].findViewById(R.id.name)).getText().toString());

        type(home[0], R.id.location, "Indore");
        type(home[0], R.id.amount, "501");
        type(home[0], R.id.purpose, "School books");
        failing(() -> click(home[0], R.id.btnupdate));
        // The donation sent while the server failed must not be stored; optInt reads a missing
        // success as 0.
        assertEquals(0, api("requestfor=GetDonation&User_ID=" + prefs().getString("uniqcode", "")).getJSONObject(0).optInt("success"));
        click(home[0], R.id.btnupdate);
        waitFor("the donation to be listed", () -> list.getOriginalAdapter().getCount() == 1);
        assertEquals("Donation Request Sent Successfully", toast());
        // A new donation is listed as Pending, with the amount shown to two decimals.
        assertEquals("[Dinesh Gupta | Indore | 501.00 Rs | School books | Pending]", cells(list).toString());
        // Opaque red in ARGB.
        assertEquals(0xFFFF0000, status(list, 0).getCurrentTextColor());
    }

    /** Each empty field is refused with its own message, and nothing is sent. */
    @Test
    public void donationFormRefusesEmptyFields() throws Exception {
        String code = signInNewMember("Farah Khan");
        NavigationDrawer[] home = new NavigationDrawer[1];
        openDonation(home);
        waitFor("the first list answer", () -> "No Data Avaliable".equals(toast()));
        // The prefilled name is cleared so that the first check, for the name, fires.
        type(home[0], R.id.name, "");
        // The last step has no value to type; purpose is filled after the loop.
        String[][] steps = {{"Please enter your name", "Farah Khan"}, {"Please enter your location", "Bhopal"},
                {"Please enter your amount", "250"}, {"Please enter your purpose", null}};
        int[] ids = {R.id.name, R.id.location, R.id.amount};
        for (int i = 0; i < steps.length; i++) {
            click(home[0], R.id.btnupdate);
            assertEquals(steps[i][0], toast());
            // Only the first three steps type a value, since ids has three entries.
            if (i < ids.length) {
                type(home[0], ids[i], steps[i][1]);
            }
        }
        // none of the refused taps sent anything: once the complete form is sent, the member has one donation
        type(home[0], R.id.purpose, "Temple lamp");
        click(home[0], R.id.btnupdate);
        waitFor("the donation to be sent", () -> "Donation Request Sent Successfully".equals(toast()));
        // Exactly one stored donation shows that none of the four refused taps reached the server.
        assertEquals(1, api("requestfor=GetDonation&User_ID=" + code).length());
    }

    /** The seeded member's approved donation shows Approved in green. */
    @Test
    public void approvedDonationShowsGreen() throws Exception {
        // Writes the seeded member's details straight into prefs instead of signing in, so the
        // list shows that member's seeded donations.
        prefs().edit().putString("mno", "9000000000").putString("uniqcode", "V100000").putString("username", "Suresh Mehta")
                .putString("profile", GALLERY + "member1.png").commit();
        NavigationDrawer[] home = new NavigationDrawer[1];
        GridViewWithHeaderAndFooter list = openDonation(home);
        waitFor("the donation list", () -> list.getOriginalAdapter() != null && list.getOriginalAdapter().getCount() > 0);
        List<String> rows = cells(list);
        int seeded = rows.indexOf("Suresh Mehta | Ahmedabad | 1100.00 Rs | Community hall repair | Approved");
        // The message holds all rows, so a failure shows what was listed.
        assertTrue(rows.toString(), seeded >= 0);
        // Opaque green in ARGB.
        assertEquals(0xFF008000, status(list, seeded).getCurrentTextColor());
    }
}
