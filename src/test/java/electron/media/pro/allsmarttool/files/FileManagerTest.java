/*
 * Exercises the file manager screens under Robolectric: the StorList dashboard, the FileMain
 * browser, the Sortlist screen and the Bookmark favourites list. Helpers build each activity,
 * drive its options and long-press menus through RoboMenu, press alert-dialog buttons, and read
 * the browser's list back as a comma-joined string of its rows. A copy or cut made on one FileMain
 * is pasted on another FileMain, so the selection outlives the activity, and setUp clears the
 * static MainTabState.selectedItems before each test. Pastes finish on the browser's own threads,
 * which is why several tests poll with waitFor before checking the disk.
 */
package electron.media.pro.allsmarttool.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.file.Bookmark;
import electron.media.pro.allsmarttool.functionality.file.FileMain;
import electron.media.pro.allsmarttool.functionality.file.Preferences;
import electron.media.pro.allsmarttool.functionality.file.Sortlist;
import electron.media.pro.allsmarttool.functionality.file.StorList;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.MainTabState;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /**
     * A fresh temporary directory for each test, used by the browsing tests that do not need
     * external storage.
     */
    private File root;

    /** Stands in for MediaStore: every table holds the one image the test made. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can set the path before Robolectric creates the provider instance.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Every query ignores URI, projection and selection and answers with one row whose _data
         * column is the stored path. Any figure built from several queries therefore sees the file
         * once per query.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("fm").toFile();
        // The list is static, so a copy or cut left by one test would otherwise carry into the
        // next test's paste.
        MainTabState.selectedItems.clear();
    }

    /**
     * Returns the file so a test can write it and keep the handle in one expression.
     */
    private static File write(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static FileMain open(File dir) {
        // The "path" extra selects the folder the browser opens on.
        return Robolectric.buildActivity(FileMain.class, new Intent().putExtra("path", dir.getPath())).setup().get();
    }

    /** Leaves the browser and comes back, as after another screen. */
    private static void reenter(FileMain browser) {
        // Pausing and then resuming makes the browser run its resume work again. The sort test
        // relies on this to pick up an order chosen on another screen, and the copy test relies on
        // it to see a move done from another browser.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(browser);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(browser);
    }

    private static EditText nameInput() {
        // Assumes the latest dialog's custom view holds the name field as its first child.
        return (EditText) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    private static String rows(Activity activity) {
        // Rows are joined in adapter order with commas and no spaces, for example
        // "b_dir,a.txt,c.bin"; an empty folder gives "".
        ListView list = (ListView) activity.findViewById(R.id.file_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.append(i == 0 ? "" : ",").append(list.getAdapter().getItem(i));
        return names.toString();
    }

    /** Runs the main looper until the condition holds, for work done on the browser's threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Makes at most 250 tries 20 ms apart, about 5 s, idling the main looper each time so
        // results posted back by the worker are applied. The condition is checked before the first
        // sleep, so one that is already true costs nothing, and the final assert turns a timeout
        // into a failure.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static MenuItem find(Menu menu, Activity activity, int title) {
        // Matches by visible title rather than by id, since the test knows each item only by its
        // string resource.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().equals(activity.getString(title)))
                return menu.getItem(i);
        throw new AssertionError("no menu item " + activity.getString(title));
    }

    private static void option(FileMain activity, int title) {
        // A fresh RoboMenu is filled by the activity itself, so the found item carries whatever id
        // the activity assigned.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(find(menu, activity, title));
    }

    /** Long-press menu action on the row at position. */
    private static void rowAction(FileMain activity, int title, final int position) {
        final RoboMenu menu = new RoboMenu(activity);
        // onCreateContextMenu takes a ContextMenu, which RoboMenu is not, so a dynamic proxy
        // forwards each call to the RoboMenu that collects the items.
        ContextMenu contextMenu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
                new Class<?>[]{ContextMenu.class}, (proxy, method, args) -> method.invoke(menu, args));
        activity.onCreateContextMenu(contextMenu, null, null);
        // The selected item reports an AdapterContextMenuInfo holding the wanted position, which
        // is how the activity learns which row was long-pressed.
        activity.onContextItemSelected(new RoboMenuItem(find(menu, activity, title).getItemId()) {
            @Override public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        });
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling lets the work the button posted to the main looper finish before the test checks
        // the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the screen's Share button and returns the text it shares. */
    private static String share(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its content description "Share", and the first match is tapped;
        // the call throws if there is none.
        activity.getWindow().getDecorView().findViewsWithText(found, "Share", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, and the shared text sits in the intent it wraps under
        // EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Taps the dashboard's generic "External storage" row (no volume is found here) and opens what it starts. */
    private static FileMain externalStorage() {
        StorList dashboard = Robolectric.buildActivity(StorList.class).setup().get();
        // The row is found by its label, so the helper does not depend on the dashboard's order.
        int row = Arrays.asList(dashboard.navItems).indexOf(dashboard.getString(R.string.fm_exterStorage));
        ((ListView) dashboard.findViewById(R.id.list)).performItemClick(null, row, 0);
        // The dashboard only records the intent it starts, so the browser is built from that
        // intent.
        return Robolectric.buildActivity(FileMain.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    @Test
    public void dashboardAndFavouritesShareTheApp() {
        StorList dashboard = Robolectric.buildActivity(StorList.class).setup().get();
        // The expected text is the two strings joined with nothing between them.
        String text = dashboard.getString(R.string.body) + dashboard.getString(R.string.app_pkg_name);
        assertEquals(text, share(dashboard));
        shadowOf(dashboard).clickMenuItem(R.id.file_fav);
        // The favourites screen, reached through the file_fav menu item, must share the same text.
        assertEquals(text, share(Robolectric.buildActivity(Bookmark.class, shadowOf(dashboard).getNextStartedActivity()).setup().get()));
    }

    @Test
    public void storageRowWithNoVolumeOpensExternalStorage() throws Exception {
        // The file is written straight into external storage, so its name must appear in the
        // listing that the storage row opens.
        write(new File(Environment.getExternalStorageDirectory(), "mine.txt"), "x");
        FileMain browser = externalStorage();
        assertEquals(Environment.getExternalStorageDirectory().getPath(), ((TextView) browser.findViewById(R.id.file_path)).getText().toString());
        assertTrue(rows(browser).contains("mine.txt"));
    }

    @Test
    public void renameOntoATakenNameIsRefused() throws Exception {
        File a = write(new File(Environment.getExternalStorageDirectory(), "a.txt"), "first");
        File b = write(new File(Environment.getExternalStorageDirectory(), "b.txt"), "second");
        FileMain browser = externalStorage();
        // The row index is looked up by name, so the result does not depend on sort order.
        rowAction(browser, R.string.fm_rename, Arrays.asList(rows(browser).split(",")).indexOf("a.txt"));
        nameInput().setText("b.txt");
        press(DialogInterface.BUTTON_POSITIVE);
        // The clash is reported by the fm_failed toast, and the content of both files is
        // unchanged.
        assertEquals(browser.getString(R.string.fm_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("first", read(a));
        assertEquals("second", read(b));
    }

    @Test
    public void dashboardCountsMediaAndOpensACategory() throws Exception {
        MediaProvider.path = write(new File(root, "photo.png"), "x").getPath();
        // The provider is registered under the "media" authority that MediaStore content URIs use,
        // so the dashboard's media queries reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        StorList dashboard = Robolectric.buildActivity(StorList.class).setup().get();
        ListView list = (ListView) dashboard.findViewById(R.id.list);
        int images = java.util.Arrays.asList(dashboard.navItems).indexOf(dashboard.getString(R.string.fm_img));
        TextView count = (TextView) list.getAdapter().getView(images, null, list).findViewById(R.id.storfnum);
        // Only one image exists, yet 2 is expected, matching the two photo.png rows the opened
        // category lists at the end.
        assertEquals("2 " + dashboard.getString(R.string.fm_appendFiles), count.getText().toString());
        assertTrue(java.util.Arrays.asList(dashboard.navItems).contains(dashboard.getString(R.string.fm_rt)));
        shadowOf(dashboard).clickMenuItem(R.id.file_settings);
        assertEquals(Preferences.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        shadowOf(dashboard).clickMenuItem(R.id.file_fav);
        assertEquals(Bookmark.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // Tapping the images row starts the browser with type "image" rather than with a path.
        list.performItemClick(null, images, 0);
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("image", started.getStringExtra("type"));
        FileMain browser = Robolectric.buildActivity(FileMain.class, started).setup().get();
        assertEquals("photo.png,photo.png", rows(browser));
    }

    @Test
    public void unmountedCardIsGreyedOut() {
        // With external storage reported as removed, the card row's count text reads "Unmounted".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        StorList dashboard = Robolectric.buildActivity(StorList.class).setup().get();
        ListView list = (ListView) dashboard.findViewById(R.id.list);
        int card = java.util.Arrays.asList(dashboard.navItems).indexOf(dashboard.getString(R.string.fm_exterStorage));
        assertEquals("Unmounted", ((TextView) list.getAdapter().getView(card, null, list).findViewById(R.id.storfnum)).getText().toString());
    }

    @Test
    public void browsesSortsAndGoesBackUp() throws Exception {
        new File(root, "b_dir").mkdir();
        write(new File(root, "b_dir/inner.txt"), "in");
        write(new File(root, "a.txt"), "1");
        write(new File(root, "c.bin"), "12345");
        FileMain browser = open(root);
        // Folders come before files, and the files start in ascending name order.
        assertEquals("b_dir,a.txt,c.bin", rows(browser));

        Sortlist sort = Robolectric.buildActivity(Sortlist.class).setup().get();
        // Choosing descending on the Sortlist screen reverses the files on the browser's next
        // resume, while the folder stays first.
        sort.findViewById(R.id.rdsdesc).performClick();
        reenter(browser);
        assertEquals("b_dir,c.bin,a.txt", rows(browser));

        ((ListView) browser.findViewById(R.id.file_list)).performItemClick(null, 0, 0);
        // Tapping row 0 opens b_dir in the same browser, and back returns to root, as the path
        // header shows.
        assertEquals("inner.txt", rows(browser));
        browser.onBackPressed();
        assertEquals(root.getPath(), ((TextView) browser.findViewById(R.id.file_path)).getText().toString());
    }

    @Test
    public void opensTextInTheViewer() throws Exception {
        write(new File(root, "note.txt"), "hello");
        FileMain browser = open(root);
        ((ListView) browser.findViewById(R.id.file_list)).performItemClick(null, 0, 0);
        // A text file opens in a viewer whose intent carries the whole file text in the "content"
        // extra.
        assertEquals("hello", shadowOf(browser).getNextStartedActivity().getStringExtra("content"));
    }

    @Test
    public void copiesMovesDeletesRenamesAndMakesFolders() throws Exception {
        final File dest = new File(root, "dest");
        dest.mkdir();
        write(new File(root, "song.mp3"), "tune");
        FileMain source = open(root);
        // Row 1 is song.mp3, since the folder dest sorts first at row 0.
        rowAction(source, R.string.fm_copy, 1);
        final FileMain target = open(dest);
        option(target, R.string.fm_paste);
        // The copy completes off the main thread, so the listing is polled until it shows the
        // file.
        waitFor(() -> rows(target).equals("song.mp3"));
        assertEquals("tune", read(new File(dest, "song.mp3")));

        rowAction(source, R.string.fm_cut, 0);            // the folder dest, moved into a new folder
        // The new folder is created through the options menu and named in the dialog's text field.
        option(source, R.string.fm_newFolder);
        nameInput().setText("box");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(root, "box").isDirectory());
        final FileMain box = open(new File(root, "box"));
        option(box, R.string.fm_paste);
        // The cut is done once dest is gone from root, and its content arrives at
        // box/dest/song.mp3.
        waitFor(() -> !dest.exists());
        assertEquals("tune", read(new File(root, "box/dest/song.mp3")));

        reenter(source);
        rowAction(source, R.string.fm_rename, 1);         // box, song.mp3: rename the song
        nameInput().setText("tune.mp3");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("box,tune.mp3", rows(source));
        // Delete asks for confirmation, and only the positive button removes the file.
        rowAction(source, R.string.fm_delete, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(root, "tune.mp3").exists());
        assertEquals("box", rows(source));
    }

    @Test
    public void pasteOntoAnExistingNameOverwritesOrKeepsBoth() throws Exception {
        File dest = new File(root, "dest");
        dest.mkdir();
        // a.txt exists on both sides with different contents, so pasting into dest brings up the
        // clash dialog.
        write(new File(root, "a.txt"), "new");
        final File old = write(new File(dest, "a.txt"), "old");
        // A paste does not use up the copy: the same copy is pasted three times below.
        rowAction(open(root), R.string.fm_copy, 1);        // dest, a.txt
        final FileMain target = open(dest);

        option(target, R.string.fm_paste);
        press(DialogInterface.BUTTON_NEUTRAL);             // keep both
        // Keep both saves the new copy as "a (0).txt" and leaves the old file untouched.
        waitFor(() -> rows(target).equals("a (0).txt,a.txt"));
        assertEquals("new", read(new File(dest, "a (0).txt")));
        assertEquals("old", read(old));

        option(target, R.string.fm_paste);
        press(DialogInterface.BUTTON_POSITIVE);            // overwrite
        // Overwrite replaces the old file's content in place.
        waitFor(() -> read(old).equals("new"));

        option(target, R.string.fm_paste);
        press(DialogInterface.BUTTON_NEGATIVE);            // cancel
        // Cancel leaves the listing as it was after the first paste.
        assertEquals("a (0).txt,a.txt", rows(target));
    }

    @Test
    public void cutPastedOverItselfThroughALinkedFolderIsKept() throws Exception {
        File dir = new File(root, "dir");
        dir.mkdir();
        File song = write(new File(dir, "song.mp3"), "tune");
        // link points at dir, so pasting into link targets the very file the cut came from.
        File link = Files.createSymbolicLink(new File(root, "link").toPath(), dir.toPath()).toFile();
        rowAction(open(dir), R.string.fm_cut, 0);
        option(open(link), R.string.fm_paste);
        press(DialogInterface.BUTTON_POSITIVE);            // overwrite
        // The paste is taken as ended once the latest dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Overwriting a file with itself must keep the file and its content.
        assertEquals("tune", read(song));
    }

    @Test
    public void favouritesAreAddedListedOpenedAndDeleted() throws Exception {
        File music = new File(root, "Music"), docs = new File(root, "Docs");
        music.mkdir();
        docs.mkdir();
        FileMain browser = open(music);
        // Adding the same folder twice must store it only once.
        option(browser, R.string.fm_addFav);
        option(browser, R.string.fm_addFav);
        option(open(docs), R.string.fm_addFav);
        SharedPreferences prefs = browser.getSharedPreferences("FESettings", Context.MODE_PRIVATE);
        // Favourites are kept as one string in which each path is preceded by a colon.
        assertEquals(":" + music.getPath() + ":" + docs.getPath(), prefs.getString("myFav", ""));

        Bookmark favourites = Robolectric.buildActivity(Bookmark.class).setup().get();
        ListView list = (ListView) favourites.findViewById(R.id.favlist);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Tapping a favourite starts the browser with the path in the "favs" extra.
        assertEquals(music.getPath(), shadowOf(favourites).getNextStartedActivity().getStringExtra("favs"));

        list.setItemChecked(0, true);
        // Deleting the checked rows and clearing everything both ask for confirmation first.
        favourites.findViewById(R.id.fvdelsel).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(":" + docs.getPath(), prefs.getString("myFav", ""));
        favourites.findViewById(R.id.fvclear).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", prefs.getString("myFav", ""));
        // Once no favourite is left, position 0 reports itself disabled.
        assertFalse(list.getAdapter().isEnabled(0));
    }
}
