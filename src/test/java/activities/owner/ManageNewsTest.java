/*
 * Tests adding news from the ManageNews form and from the separate AddNews screen, and how the
 * ManageNews list reloads. The test keeps its own ActivityController so it can drive pause and
 * resume. The list reloads on resume, which is how an item added in AddNews reaches ManageNews. A
 * reload that fails while the server is stopped leaves the shown items in place.
 */
package activities.owner;

import android.widget.EditText;

import app.royalwin.Easywin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ManageNewsTest extends AppTest {

    /**
     * Takes the field ids as arguments because the two screens use different ids for their title
     * and description fields.
     */
    static void fill(android.app.Activity screen, int title, String titleText, int description, String descriptionText) {
        ((EditText) screen.findViewById(title)).setText(titleText);
        ((EditText) screen.findViewById(description)).setText(descriptionText);
    }

    @Test
    public void ownerAddsNewsFromEitherScreenAndTheListReloads() {
        ActivityController<ManageNews> controller = Robolectric.buildActivity(ManageNews.class).setup();
        ManageNews screen = controller.get();
        waitFor(() -> screen.newsAdapter != null);
        assertEquals(0, screen.newsAdapter.getCount());

        fill(screen, R.id.title, "Draw moved", R.id.description, "Friday's draw is on Saturday");
        screen.submitButton.performClick();
        waitForToast("Successfully added !");
        waitFor(() -> screen.newsAdapter.getCount() == 1);
        assertEquals("Draw moved", screen.newsItems.get(0).title);

        screen.addNewsButton.performClick();
        AddNews add = follow(screen, AddNews.class);
        fill(add, R.id.edNewsTitle, "New lottery", R.id.edNewsDescription, "Win Win every Monday");
        add.onClickSubmitNews(null);
        // AddNews finishes itself only after a successful save, so isFinishing marks the save as
        // done.
        waitFor(add::isFinishing);
        // Without this pause and resume the list would not reload and would stay at one item.
        controller.pause().resume();
        waitFor(() -> screen.newsAdapter.getCount() == 2);
        assertEquals("New lottery", screen.newsItems.get(1).title);
        assertEquals("Win Win every Monday", screen.newsItems.get(1).description);

        server.stop();
        controller.pause().resume();
        settle();
        // The failed reload must not clear the two items already shown.
        assertEquals(2, screen.newsAdapter.getCount());
    }

    @Test
    public void aSlowListLoadDoesNotHoldTheScreen() throws Exception {
        // The server's answer is held back. launch must still return within 2000 ms, which shows
        // the list load does not block the main thread while it waits.
        answerWith("", 3000);
        long start = System.currentTimeMillis();
        launch(ManageNews.class);
        assertTrue(System.currentTimeMillis() - start < 2000);
        // Lets the delayed answer arrive before the test ends.
        settle();
    }

    @Test
    public void titleAndDescriptionAreRequiredOnBothScreens() {
        ManageNews screen = launch(ManageNews.class);
        // A title of one space counts as missing, just like an empty one.
        fill(screen, R.id.title, " ", R.id.description, "text");
        screen.submitButton.performClick();
        waitForAlert("Please enter a title");
        fill(screen, R.id.title, "title", R.id.description, "");
        screen.submitButton.performClick();
        waitForAlert("Please enter a description");

        AddNews add = launch(AddNews.class);
        fill(add, R.id.edNewsTitle, "", R.id.edNewsDescription, "text");
        add.onClickSubmitNews(null);
        waitForAlert("Please enter a title");
        fill(add, R.id.edNewsTitle, "title", R.id.edNewsDescription, " ");
        add.onClickSubmitNews(null);
        waitForAlert("Please enter a description");
        server.stop();
        fill(add, R.id.edNewsTitle, "title", R.id.edNewsDescription, "text");
        add.onClickSubmitNews(null);
        // After a failed save, AddNews stays open so the input is not lost.
        waitForToast("Some Error Found");
        assertFalse(add.isFinishing());
    }
}
