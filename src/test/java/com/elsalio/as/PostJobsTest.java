/*
 * Robolectric tests for the news feed, the my-posts screen and business banners. Each test creates
 * its data through the app or through direct api calls, then checks both the rows on screen and
 * what the server stores. feed reaches the feed adapter's recents list, which fills in the
 * background and may hold null entries until a page arrives, so tests wait on it before reading
 * fields. row scrolls a RecyclerView and lays it out so that a row's view exists. serverRow and
 * mine query the server directly. postByAnother signs in a poster before the test signs in a
 * second member, so the viewer's prefs end up in place.
 */
package com.elsalio.as;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elsalio.as.Activities.AddBusinessBanner;
import com.elsalio.as.Activities.AllCenters;
import com.elsalio.as.Activities.My_post;
import com.elsalio.as.Activities.NavigationDrawer;
import com.elsalio.as.Activities.NewsGrid;
import com.elsalio.as.Adapter.Adapter_All_Posts_Recycle;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** News feed (publish, read, pages, like, comment, likers, picture, member popup), my posts, business banners. */
public class PostJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ news feed

    @Test
    public void newsPublishesTextAndPicturePosts() throws Exception {
        String me = signInNewMember("Kiran Shah");
        Activity news = fromHomeTile("News");
        assertEquals(NewsGrid.class, news.getClass());
        List<?> feed = feed(news);

        // An empty message is refused before any request is sent, as the server count right after
        // shows.
        news.findViewById(R.id.btnpost).performClick();
        assertEquals("Please enter something to post", toast());
        assertEquals(0, mine(me).size());

        // nanoTime makes the text unique per run; it contains no regex special characters, so it
        // is safe to splice into the pattern below.
        String text = "Diwali fair on Sunday " + System.nanoTime();
        EditText box = news.findViewById(R.id.edtmessage);
        box.setText(text);
        news.findViewById(R.id.btnpost).performClick();
        // The null check covers entries not yet filled in while the page loads.
        waitFor("the text post in the feed", () -> feed.size() > 0 && feed.get(0) != null && text.equals(field(feed, 0, "message")));
        assertEquals("Post Added Successfully", toast());
        assertEquals("", box.getText().toString());
        String row = texts(row(news, 0));
        // Expected row: poster name, post date and time, message, like and comment counts, then
        // the Like action.
        assertTrue(row, row.matches("Kiran Shah \\| \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d \\| " + text + " \\| 0 Likes \\| 0 comments \\| Like.*"));
        // A text-only post hides the picture view.
        assertEquals(View.GONE, row(news, 0).findViewById(R.id.imgpost).getVisibility());

        news.findViewById(R.id.btnimage).performClick();
        File picture = png(30, 20);
        // pick answers the picker with the file, whose intent asks for any image type.
        assertEquals("image/*", pick(news, picture).getType());
        assertEquals(View.VISIBLE, news.findViewById(R.id.imgselect).getVisibility());
        news.findViewById(R.id.btnpost).performClick();
        // A smallimage of "0" marks a post without a picture, as the text posts sent through api
        // show, so a different value means the picture post is at the head of the feed.
        waitFor("the picture post in the feed", () -> feed.size() > 1 && feed.get(0) != null && !"0".equals(field(feed, 0, "smallimage")));
        assertEquals(2, mine(me).size());
        String url = field(feed, 0, "smallimage");
        assertTrue(url, url.startsWith(GALLERY));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), bytes(url));
        View first = row(news, 0);
        // The picture post has no message, so its message view is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.tvmessage).getVisibility());
        // The preview of the chosen picture is hidden once the post is sent.
        assertEquals(View.GONE, news.findViewById(R.id.imgselect).getVisibility());
        ImageView shown = first.findViewById(R.id.imgpost);
        waitFor("the picture shown", () -> size(shown.getDrawable()).equals("30x20"));
    }

    @Test
    public void feedListsNewestFirstAndLoadsTheNextPage() throws Exception {
        String poster = signInNewMember("Page Writer");
        String tag = "n" + System.nanoTime();
        // Twelve posts, two more than the first page holds.
        for (int i = 1; i <= 12; i++) {
            api("requestfor=addpost&usercode=" + poster + "&smallimage=0&message=" + tag + "-" + i);
        }
        Activity news = start(NewsGrid.class);
        List<?> feed = feed(news);
        // The first page brings ten rows, the newest first.
        waitFor("page 1", () -> feed.size() >= 10 && !feed.contains(null));
        assertTrue(texts(row(news, 0)).startsWith("Page Writer | "));
        assertTrue(texts(row(news, 0)).contains(" | " + tag + "-12 | 0 Likes | 0 comments | Like"));
        assertEquals(10, feed.size());

        // Scrolling to the last row of page 1 makes the feed ask for the next page.
        row(news, 9); // scrolled to the end
        waitFor("page 2", () -> feed.size() >= 12 && !feed.contains(null));
        // The rows run newest first, so rows 9 to 11 hold posts 3, 2 and 1.
        assertTrue(texts(row(news, 9)).contains(tag + "-3 |"));
        assertTrue(texts(row(news, 10)).contains(tag + "-2 |"));
        assertTrue(texts(row(news, 11)).contains(tag + "-1 |"));
    }

    // ------------------------------------------------------------------ actions on a post

    @Test
    public void postLikeCommentsAndLikers() throws Exception {
        // Holds the poster's usercode, mobile and postcode.
        String[] post = postByAnother("Meena Patel", "Temple trip " + System.nanoTime());
        api("requestfor=insertcomment&usercode=" + post[0] + "&postcode=" + post[2] + "&comment=Join+us");
        // The viewer signs in after the poster, so prefs now hold the viewer.
        signInNewMember("Arjun Rao");
        Activity news = start(NewsGrid.class);
        List<?> feed = feed(news);
        waitFor("the post", () -> feed.size() > 0 && feed.get(0) != null && post[2].equals(field(feed, 0, "postcode")));
        View row = row(news, 0);
        assertTrue(texts(row).contains("0 Likes | 1 comments | Like"));

        row.findViewById(R.id.linearlike).performClick();
        // The count changes on the tap itself, before any server answer.
        assertEquals("1 Likes", ((TextView) row.findViewById(R.id.tvtotallike)).getText().toString());
        waitFor("the like stored", () -> "1".equals(field(feed, 0, "islike")));
        row.findViewById(R.id.linearlike).performClick();
        // A second like is refused on the device, which is why the server's total stays 1.
        assertEquals("Already Liked..", toast());
        assertEquals("1", serverRow(post[2]).getString("totallike"));

        row.findViewById(R.id.linearlikes).performClick();
        ListView likers = popupList();
        waitFor("the likers", () -> likers.getAdapter() != null && likers.getAdapter().getCount() == 1);
        assertTrue(texts(likers.getAdapter().getView(0, null, likers)).contains("Arjun Rao"));

        row.findViewById(R.id.linearcomment).performClick();
        // The popup is captured before popupList reads from it, so both refer to the same dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView comments = popupList();
        waitFor("the comments", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("Join us"));
        popup.findViewById(R.id.tvpost).performClick();
        // An empty comment is refused.
        assertEquals("No Comments to post", toast());
        ((EditText) popup.findViewById(R.id.edtcomment)).setText("Count me in");
        popup.findViewById(R.id.tvpost).performClick();
        waitFor("my comment", () -> comments.getAdapter().getCount() == 2);
        String said = texts(comments.getAdapter().getView(1, null, comments));
        assertTrue(said, said.contains("Arjun Rao") && said.contains("Count me in"));

        Activity again = start(NewsGrid.class);
        List<?> reloaded = feed(again);
        waitFor("the reload", () -> reloaded.size() > 0 && reloaded.get(0) != null && post[2].equals(field(reloaded, 0, "postcode")));
        // A fresh screen shows the stored like and both comments, and the action now reads Liked.
        assertTrue(texts(row(again, 0)).contains("1 Likes | 2 comments | Liked"));
    }

    @Test
    public void postPictureZoomDownloadShareAndMemberPopup() throws Exception {
        String[] post = postByAnother("Meena Patel", "Rangoli " + System.nanoTime());
        signInNewMember("Arjun Rao");
        Activity news = start(NewsGrid.class);
        List<?> feed = feed(news);
        waitFor("the post", () -> feed.size() > 0 && feed.get(0) != null && post[2].equals(field(feed, 0, "postcode")));
        View row = row(news, 0);

        row.findViewById(R.id.imgpost).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        ImageView big = zoom.findViewById(R.id.imgimage);
        // The zoom shows the poster's 64x64 avatar picture.
        waitFor("the zoomed picture", () -> size(big.getDrawable()).equals("64x64"));
        File saved = new File(Environment.getExternalStorageDirectory(), "variya");
        // The names already in the folder are recorded so the download's new file can be told
        // apart.
        List<String> before = saved.exists() ? List.of(saved.list()) : List.of();
        zoom.findViewById(R.id.imgdwnlad).performClick();
        clockWait("the download", () -> "Successfully Download".equals(toast()));
        File[] files = saved.listFiles((dir, name) -> !before.contains(name));
        assertEquals(1, files.length);
        // The saved name is a dot followed by an eight-digit and a six-digit group and .jpg.
        assertTrue(files[0].getName().matches("\\.\\d{8}_\\d{6}\\.jpg") && files[0].length() > 0);

        zoom.findViewById(R.id.imgshare).performClick();
        assertEquals("Please Wait....", toast());
        // Sharing first saves the picture, then starts a chooser wrapping a send intent.
        clockWait("the share chooser", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a non-empty file in the same folder the download used.
        assertEquals(saved.getCanonicalPath(), new File(stream.getPath()).getParentFile().getCanonicalPath());
        assertTrue(new File(stream.getPath()).length() > 0);

        // Tapping either the poster's name or photo opens the same member popup.
        for (int id : new int[]{R.id.tvname, R.id.imgphoto}) {
            row.findViewById(id).performClick();
            Dialog who = ShadowDialog.getLatestDialog();
            assertEquals("Meena Patel", ((TextView) who.findViewById(R.id.username)).getText().toString());
            assertEquals(post[1], ((TextView) who.findViewById(R.id.mobile1)).getText().toString());
            // City and address come from the profile update made in postByAnother.
            assertEquals("Pune,MG Road", ((TextView) who.findViewById(R.id.loc)).getText().toString());
        }
    }

    /** With the server failing, each action on a post closes its wait dialog, and a like not stored is taken back. */
    @Test
    public void failedPostActionsCloseTheWaitDialogAndTakeBackTheLike() throws Exception {
        String[] post = postByAnother("Meena Patel", "Fair " + System.nanoTime());
        String me = signInNewMember("Arjun Rao");
        Activity news = start(NewsGrid.class);
        List<?> feed = feed(news);
        waitFor("the post", () -> feed.size() > 0 && feed.get(0) != null && post[2].equals(field(feed, 0, "postcode")));
        View row = row(news, 0);
        failing(() -> row.findViewById(R.id.linearlike).performClick());
        // The like shown on tap is taken back once the store fails, so the count returns to 0.
        waitFor("the like taken back", () -> "0".equals(field(feed, 0, "totallike")));
        assertTrue(texts(row(news, 0)).contains("0 Likes | 0 comments | Like"));
        failing(() -> row.findViewById(R.id.linearlikes).performClick());
        row.findViewById(R.id.linearcomment).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.edtcomment)).setText("Count me in");
        failing(() -> popup.findViewById(R.id.tvpost).performClick());
        // The failed comment was not stored.
        assertEquals("0", serverRow(post[2]).getString("totalcomment"));
        popup.dismiss();

        // A post of the member's own gives the my-posts screen one row to act on.
        api("requestfor=addpost&usercode=" + me + "&smallimage=0&message=Mine");
        // The first start fails to load; the second, with the server working, gives the list used
        // below.
        failing(() -> start(My_post.class));
        Activity mine = start(My_post.class);
        RecyclerView list = mine.findViewById(R.id.listpost);
        waitFor("my posts", () -> list.getAdapter() != null);
        View my = row(mine, 0);
        failing(() -> my.findViewById(R.id.linearlike).performClick());
        waitFor("my like taken back", () -> texts(row(mine, 0)).contains("Mine | 0 Likes"));
        failing(() -> my.findViewById(R.id.linearlikes).performClick());
        my.findViewById(R.id.tvtotalcomments).performClick();
        Dialog mine2 = ShadowDialog.getLatestDialog();
        ((EditText) mine2.findViewById(R.id.edtcomment)).setText("Thanks all");
        failing(() -> mine2.findViewById(R.id.tvpost).performClick());
    }

    // ------------------------------------------------------------------ my posts

    @Test
    public void myPostsListsOwnPostsCommentsAndDeletes() throws Exception {
        String me = signInNewMember("Sunita Joshi");
        String tag = "m" + System.nanoTime();
        api("requestfor=addpost&usercode=" + me + "&smallimage=0&message=" + tag + "-first");
        api("requestfor=addpost&usercode=" + me + "&smallimage=0&message=" + tag + "-second");
        // Registers a second member without signing in as them, so the posts list stays the
        // signed-in member's.
        String other = register("Other", freshMobile(), "pw");
        api("requestfor=addpost&usercode=" + other + "&smallimage=0&message=" + tag + "-other");
        // Drawer item 1 opens the member's own posts.
        drawer(start(NavigationDrawer.class), 1);
        Activity mine = followStarted();
        assertEquals(My_post.class, mine.getClass());
        RecyclerView list = mine.findViewById(R.id.listpost);
        waitFor("my posts", () -> list.getAdapter() != null);
        // Only the member's two posts are listed, not the other member's.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(row(mine, 0)).contains(tag + "-second | 0 Likes | 0 comments"));
        assertTrue(texts(row(mine, 1)).contains(tag + "-first |"));

        row(mine, 0).findViewById(R.id.tvtotalcomments).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView comments = popupList();
        waitFor("the comments", () -> comments.getAdapter() != null);
        ((EditText) popup.findViewById(R.id.edtcomment)).setText("Thanks all");
        popup.findViewById(R.id.tvpost).performClick();
        waitFor("my comment", () -> comments.getAdapter().getCount() == 1);
        assertEquals("1", serverRow(postcode(me, tag + "-second")).getString("totalcomment"));
        popup.dismiss();

        // The postcode is read before the delete, while the post still exists.
        String gone = postcode(me, tag + "-second");
        // Clearing the queue ensures the next started activity is the restart that follows the
        // delete.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(mine, 0).findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Sure you want to Delete?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("My Post restarted", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity reloaded = followStarted();
        assertEquals(My_post.class, reloaded.getClass());
        RecyclerView after = reloaded.findViewById(R.id.listpost);
        waitFor("my posts again", () -> after.getAdapter() != null);
        assertEquals(1, after.getAdapter().getItemCount());
        assertTrue(texts(row(reloaded, 0)).contains(tag + "-first |"));
        // serverRow returns an empty object when the post is gone.
        assertFalse(serverRow(gone).has("postcode"));
    }

    // ------------------------------------------------------------------ business banners

    @Test
    public void businessBannerAddedShownEverywhereAndDeleted() throws Exception {
        String me = signInNewMember("Vikas Traders");
        Activity shop = fromHomeTile("Business");
        assertEquals(AddBusinessBanner.class, shop.getClass());
        ListView banners = shop.findViewById(R.id.listbanner);
        waitFor("my banners", () -> banners.getAdapter() != null);
        // A new member starts with no banners.
        assertEquals(0, banners.getAdapter().getCount());

        shop.findViewById(R.id.btnaddbanner).performClick();
        File picture = png(37, 23);
        // Picking the picture adds the banner without a further tap.
        assertEquals("image/*", pick(shop, picture).getType());
        waitFor("the banner listed", () -> banners.getAdapter().getCount() == 1);
        assertEquals("Banner Added Successfully", toast());
        JSONArray stored = api("requestfor=getmybanner&usercode=" + me);
        assertEquals(1, stored.length());
        String image = stored.getJSONObject(0).getString("Image");
        assertTrue(image, image.startsWith(GALLERY));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), bytes(image));
        JSONArray top = api("requestfor=gettopbanner");
        // The new banner is the last entry of the top banners list.
        assertEquals(image, top.getJSONObject(top.length() - 1).getString("Image"));

        Activity home = home();
        ViewPager slides = home.findViewById(R.id.listpost1);
        waitFor("the slideshow", () -> slides.getAdapter() != null);
        assertEquals(top.length(), slides.getAdapter().getCount());
        waitFor("the banner in the slideshow", () -> {
            // Selecting the page and laying out inside the wait repeats both on each poll until
            // the picture has loaded.
            slides.setCurrentItem(top.length() - 1, false);
            layout(home);
            return shows(slides, "37x23");
        });

        home.findViewById(R.id.seealltopsearch).performClick();
        Activity all = followStarted();
        assertEquals(AllCenters.class, all.getClass());
        ListView centers = all.findViewById(R.id.listcenter);
        waitFor("all banners", () -> centers.getAdapter() != null);
        assertEquals(top.length(), centers.getAdapter().getCount());
        View last = centers.getAdapter().getView(top.length() - 1, null, centers);
        waitFor("the banner in all banners", () -> shows(last, "37x23"));

        // Lays out the banner list so its first row exists as a child view.
        layout(shop);
        banners.getChildAt(0).findViewById(R.id.view_img_close).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Sure you want to delete?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the delete", () -> "Img Deleted Successfully".equals(toast()));
        // After the delete the banner screen finishes itself.
        assertTrue(shop.isFinishing());
        assertEquals(0, api("requestfor=getmybanner&usercode=" + me).length());
        // Only the path after the gallery prefix is searched for, so the check does not depend on
        // how the full URL is written.
        assertFalse(api("requestfor=gettopbanner").toString().contains(image.substring(GALLERY.length())));
    }

    // ------------------------------------------------------------------ helpers

    /** Home, then the grid tile with that title tapped; returns the screen it started. */
    private static Activity fromHomeTile(String title) throws Exception {
        Activity home = home();
        GridView grid = home.findViewById(R.id.grid_view_image_text);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (texts(tile).equals(title)) {
                // Taps the tile at the position the grid reports for it, as a user click would.
                grid.performItemClick(tile, grid.getPositionForView(tile), 0);
                return followStarted();
            }
        }
        // The message lists the tile texts found, to show why the lookup failed.
        throw new AssertionError("no tile " + title + " in " + texts(grid));
    }

    /** A member posts msg (with a picture) from Pune; returns {usercode, mobile, postcode}. */
    private static String[] postByAnother(String name, String msg) throws Exception {
        String code = signInNewMember(name);
        api("requestfor=updateprofile&usercode=" + code + "&city=Pune&Address=MG+Road");
        // Message and picture URL are URL-encoded because they go into the query string.
        String pc = api("requestfor=addpost&usercode=" + code + "&message=" + URLEncoder.encode(msg, "UTF-8")
                + "&smallimage=" + URLEncoder.encode(GALLERY + "avatar.png", "UTF-8")).getJSONObject(0).getString("postcode");
        // The mobile is read from prefs, where signing in stored it.
        return new String[]{code, prefs().getString("mno", ""), pc};
    }

    private static List<?> feed(Activity news) {
        // recents is the adapter's own list, so it keeps changing while the feed loads.
        return ((Adapter_All_Posts_Recycle) ((RecyclerView) news.findViewById(R.id.listpost)).getAdapter()).recents;
    }

    @SuppressWarnings("unchecked")
    private static String field(List<?> feed, int i, String key) {
        // Each feed entry is a map of field names to string values.
        return ((java.util.Map<String, String>) feed.get(i)).get(key);
    }

    /** The feed row of a postcode as the server gives it now (an empty object when gone). */
    private static JSONObject serverRow(String postcode) throws Exception {
        // Walks the pages until one comes back empty, then returns an empty object, so the loop
        // ends only when the server runs out of pages.
        for (int page = 1; ; page++) {
            JSONArray rows = api("requestfor=getallpost&usercode=0&page=" + page);
            if (rows.length() == 0) return new JSONObject();
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getString("postcode").equals(postcode)) return rows.getJSONObject(i);
            }
        }
    }

    /**
     * Returns null when none of the member's posts has that message.
     */
    private static String postcode(String me, String message) throws Exception {
        for (JSONObject row : mine(me)) if (row.getString("message").equals(message)) return row.getString("postcode");
        return null;
    }

    private static List<JSONObject> mine(String me) throws Exception {
        // Reads only page 1 of the feed, keeping the rows whose usercode is the member's.
        JSONArray rows = api("requestfor=getallpost&usercode=" + me + "&page=1");
        java.util.ArrayList<JSONObject> out = new java.util.ArrayList<>();
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getString("usercode").equals(me)) out.add(rows.getJSONObject(i));
        return out;
    }

    private static View row(Activity a, int i) {
        RecyclerView list = a.findViewById(R.id.listpost);
        // Scrolling and laying out make the row's view holder exist; without them the holder
        // lookup could return null for an off-screen row.
        list.scrollToPosition(i);
        layout(a);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The list of the comments or likers popup shown last. */
    private static ListView popupList() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.lstcomment);
    }

    private static String size(Drawable d) {
        // Returns "none" for a drawable that is not a bitmap, e.g. while a picture is still
        // loading.
        if (!(d instanceof BitmapDrawable)) return "none";
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getWidth() + "x" + b.getHeight();
    }

    /** Whether an ImageView under v shows a bitmap of that size. */
    private static boolean shows(View v, String wxh) {
        // Searches v and all its descendants depth-first.
        if (v instanceof ImageView && size(((ImageView) v).getDrawable()).equals(wxh)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), wxh)) return true;
        }
        return false;
    }

    /** Like waitFor, but lets the clock run too (Picasso's dispatcher batches its results after a delay). */
    private static void clockWait(String what, BooleanSupplier cond) {
        // Gives up after 30 seconds.
        long deadline = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            // Moves the looper's clock forward 100 ms, running delayed tasks that plain idling
            // would leave queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            try {
                // The short sleep lets background threads progress between polls.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
