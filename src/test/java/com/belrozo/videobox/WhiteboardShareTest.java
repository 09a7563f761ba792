/*
 * Checks the cloud whiteboard's top bar and share dialogs on a large landscape tablet, with native
 * graphics so exported bitmaps really render and their pixels can be read. Each test sets up state
 * in the fake engine's cloud document manager, drives the views by clicking, and reads fields of
 * the CloudWhiteboard back to see what the UI sent. openWhiteboard or sharedBy fills the shared
 * fields conf and board, which the other helpers need, so one of them runs first in every test.
 * click and the setup helpers call idle after acting, so posted UI work is done before the next
 * lookup.
 */
package com.belrozo.videobox;

import static com.belrozo.videobox.MeetingRun.engine;
import static com.belrozo.videobox.MeetingRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.share.ZmWhiteboardShareDialog;
import com.belrozo.annotate.whiteboard.ZmCloudWhiteBoardTopbar;
import com.belrozo.videobox.confapp.CmmCloudDocumentNative.CloudWhiteboard;
import com.belrozo.videobox.confapp.CmmCloudDocumentNative.DrawnObject;
import com.belrozo.videobox.conference.ui.dialog.DashboardSharePreviewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import us.zoom.videomeetings.R;

/** The shared whiteboard's top bar and sharing on a tablet: export, who is on it, share by e-mail, the link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class WhiteboardShareTest {
    private final MeetingRun run = new MeetingRun();
    /**
     * Null until openWhiteboard or sharedBy runs.
     */
    private ConfActivityNormal conf;
    private CloudWhiteboard board;

    @After
    public void tearDown() {
        run.finish();
    }

    /** "more", then export: each page is saved to the photo album as a PNG, and the user is told. */
    @Test
    public void exportSavesTheWhiteboardToThePhotoAlbum() {
        openWhiteboard();
        // The pen tool goes in by ordinal, with the same colour that the pixel check expects
        // later.
        DrawnObject stroke = new DrawnObject(AnnoToolType.ANNO_TOOL_TYPE_PEN.ordinal(), 0xFFE02828, 6);
        // Eleven points from x=40 to x=240 in steps of 20, all at y=100, make a horizontal line
        // crossing x=140. The list gets 22 floats because each point adds x and then y.
        for (float x = 40; x <= 240; x += 20) {
            stroke.points.add(x);
            stroke.points.add(100f);
        }
        // The stroke goes on the first page in the map's iteration order, and the page id read
        // later comes from the same first key.
        board.pages.values().iterator().next().add(stroke);
        // Granting storage up front lets export save at once; the next test covers the request
        // path.
        shadowOf(conf.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(conf.getContentResolver());
        // The test expects the first MediaStore insert to get id 1, so opening that URI writes
        // into saved, where the PNG can be decoded.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);

        click(conf.findViewById(R.id.moreBtn));
        // The export entry in the more popup has the id tvImport.
        click(popup().getContentView().findViewById(R.id.tvImport));

        long pageId = board.pages.keySet().iterator().next();
        // Exactly one insert means one image for the board's one page, named after that page's id.
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals("whiteboard_" + pageId + ".png",
                resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        Bitmap image = BitmapFactory.decodeStream(new ByteArrayInputStream(saved.toByteArray()));
        // Pixel (140,100) lies on the stroke, so after PNG encoding and decoding it must still
        // have the stroke colour.
        assertEquals(0xFFE02828, image.getPixel(140, 100));
        assertEquals(conf.getString(R.string.zm_whiteboard_saved_to_album), ShadowToast.getTextOfLatestToast());
    }

    /** Without the storage permission: export asks for it first and saves nothing yet. */
    @Test
    public void exportWithoutStoragePermissionAsksForIt() {
        openWhiteboard();
        click(conf.findViewById(R.id.moreBtn));
        click(popup().getContentView().findViewById(R.id.tvImport));

        // Without the grant, export must ask for storage under the top bar's request code and
        // insert nothing yet.
        ShadowActivity.PermissionsRequest request = shadowOf(conf).getLastRequestedPermission();
        assertEquals(ZmCloudWhiteBoardTopbar.REQUEST_ANNO_NEW_SAVE_PHOTO, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(0, shadowOf(conf.getContentResolver()).getInsertStatements().size());
    }

    /** Who is on the board: up to three avatars and the count; the list names each with a role. */
    @Test
    public void theTopBarShowsWhoIsOnTheWhiteboard() {
        openWhiteboard();
        // At first only the local user is on the board, so the count is 1.
        assertEquals("1", text(R.id.tvCount));

        // The last argument is a role code; the rows checked later show 2 as Editor and 4 as
        // Viewer.
        controller().userJoins("Ann", "ann@example.com", 2);
        controller().userJoins("Bob", "bob@example.com", 4);
        controller().userJoins("Cid", "cid@example.com", 3);
        idle();
        assertEquals("4", text(R.id.tvCount));
        // The count reaches 4, but the avatar strip holds only 3 entries.
        assertEquals(3, ((RecyclerView) conf.findViewById(R.id.avatarList)).getAdapter().getItemCount());

        // A user is removed by e-mail, and the count drops back to 3.
        controller().userLeaves("cid@example.com");
        idle();
        assertEquals("3", text(R.id.tvCount));
        // In the popup list, rows 1 and 2 are Ann and Bob in join order, and only three rows
        // remain after Cid left.
        click(conf.findViewById(R.id.avatarView));
        RecyclerView list = popup().getContentView().findViewById(R.id.sharedList);
        assertEquals("Ann", row(list, 1, R.id.tvUserName));
        assertEquals("Editor", row(list, 1, R.id.tvUserPermission));
        assertEquals("Viewer", row(list, 2, R.id.tvUserPermission));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** Share by e-mail (as viewer), then make that user an editor from the share dialog's list. */
    @Test
    public void shareByEmailThenChangeTheRole() {
        openWhiteboard();
        View dialog = openShareDialog();
        // A new share defaults to the Viewer role.
        assertEquals("Viewer", ((TextView) dialog.findViewById(R.id.tvShareRole)).getText().toString());
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("ann@");
        // An address with no domain shows the invalid-email text, and the dialog stays open.
        click(dialog.findViewById(R.id.btnShare));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvInvalidEmail).getVisibility());
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText(" ann@example.com ");
        click(dialog.findViewById(R.id.btnShare));
        assertNull("shared: closed", fragment(ZmWhiteboardShareDialog.TAG));
        // Entry 1 of users holds the shared address at index 1, and its role is stored as 4, shown
        // as Viewer.
        assertEquals("ann@example.com", board.users.get(1)[1]);
        assertEquals(4, (int) board.userRoles.get(1));

        dialog = openShareDialog();
        RecyclerView list = dialog.findViewById(R.id.sharedList);
        assertEquals("Viewer", row(list, 1, R.id.tvUserPermission));
        // Tapping the row's permission area opens the permission dialog with Viewer checked.
        // Choosing Editor stores role 2, closes that dialog and relabels the row in the share
        // dialog, which is still open.
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llPermission));
        View permission = fragment("ZmWhiteboardPermissionDialog").requireView();
        assertEquals(View.VISIBLE, permission.findViewById(R.id.ivViewerCheck).getVisibility());
        click(permission.findViewById(R.id.llEditor));

        assertEquals(2, (int) board.userRoles.get(1));
        assertNull("changed: closed", fragment("ZmWhiteboardPermissionDialog"));
        assertEquals("Editor", row(list, 1, R.id.tvUserPermission));
    }

    /** A share dialog just opened has the link to copy; the open access dialog follows each change of it. */
    @Test
    public void copyTheLinkThenSetItsScopeAndRole() {
        openWhiteboard();
        View dialog = openShareDialog();
        assertEquals("Viewer", ((TextView) dialog.findViewById(R.id.tvCopyLinkRole)).getText().toString());
        // Copying puts "whiteboard:" followed by the docId on the clipboard and shows a toast.
        click(dialog.findViewById(R.id.tvCopyLink));
        ClipboardManager clipboard = (ClipboardManager) conf.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("whiteboard:" + board.docId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(conf.getString(R.string.zm_whiteboard_share_dialog_footer_copied_link_289013),
                ShadowToast.getTextOfLatestToast());

        // The access dialog starts with invited-only scope. Choosing anyone and then editor stores
        // 2 for both linkScope and linkRole, and both the open access dialog and the share
        // dialog's label change to match.
        click(dialog.findViewById(R.id.llCopyLink));
        assertEquals(View.VISIBLE, access().findViewById(R.id.ivInvitedOnlyCheck).getVisibility());
        click(access().findViewById(R.id.llAnyone));
        click(access().findViewById(R.id.llEditor));
        assertEquals("anyone", 2, board.linkScope);
        assertEquals(2, board.linkRole);
        assertEquals(View.VISIBLE, access().findViewById(R.id.ivAnyoneCheck).getVisibility());
        assertEquals(View.GONE, access().findViewById(R.id.ivInvitedOnlyCheck).getVisibility());
        assertEquals(View.VISIBLE, access().findViewById(R.id.ivEditorCheck).getVisibility());
        assertEquals("Editor", ((TextView) dialog.findViewById(R.id.tvCopyLinkRole)).getText().toString());
    }

    /** As a participant: Ann shares a whiteboard for everyone to edit (not view only), so I co-edit it. */
    @Test
    public void aParticipantsRoleFollowsTheShareMode() {
        conf = run.startMeeting();
        // Mode 1 means everyone edits, per sharedBy's doc, so the local participant is shown in
        // the co-editing state.
        sharedBy("Ann", "Roadmap", 1);
        assertEquals(conf.getString(R.string.zm_dashboard_state_co_editing_tablet_289013), text(R.id.tvState));
    }

    /** Bob shares his view-only board in place of Ann's, with no stop between: I see his board, without tools. */
    @Test
    public void aSharedBoardReplacedByAnotherShowsTheNewOne() {
        conf = run.startMeeting();
        sharedBy("Ann", "Roadmap", 1);
        // The second share arrives with no stop of the first, and the screen must switch to its
        // title, show the viewing state and hide the freehand tool.
        sharedBy("Bob", "Retro", 3);
        assertEquals("Retro", text(R.id.title));
        assertEquals(conf.getString(R.string.zm_dashboard_state_viewing_tablet_289013), text(R.id.tvState));
        assertEquals(View.GONE, conf.findViewById(R.id.freenhandBtn).getVisibility());
    }

    /** New meeting, a whiteboard of mine shared from its share sheet: I own it. */
    private void openWhiteboard() {
        conf = run.startMeeting();
        // The board is created in the fake cloud document manager and shared by tapping the
        // preview fragment's open button, so the local user owns it.
        board = engine().getCloudDocumentMgr().addCloudWhiteboard("Roadmap");
        DashboardSharePreviewFragment.show(conf.getSupportFragmentManager(), board.docId, board.name);
        idle();
        // The preview fragment is found by its tag, and requireView throws if it has no view yet.
        fragment("ZmBaseDashboardSharePreviewFragment").requireView().findViewById(R.id.btnOpen).performClick();
        idle();
    }

    /** A participant joins and shares a whiteboard of theirs in this mode (1 everyone edits, 3 view only). */
    private void sharedBy(String user, String boardName, int mode) {
        // A remote user joins, and that user's node id is passed on as the sender of the share.
        long sender = engine().joinUser(user, false).getNodeId();
        board = engine().getCloudDocumentMgr().addCloudWhiteboard(boardName);
        engine().getCloudDocumentMgr().sharedBy(sender, board.docId, mode);
        idle();
    }

    private View openShareDialog() {
        ZmWhiteboardShareDialog.show(conf.getSupportFragmentManager());
        idle();
        // requireView throws IllegalStateException if the share dialog has no view.
        return fragment(ZmWhiteboardShareDialog.TAG).requireView();
    }

    private View access() {
        // A NullPointerException is thrown here if the access dialog is not open.
        return fragment("ZmWhiteboardAccessAndPermissionDialog").requireView();
    }

    private static com.belrozo.annotate.AnnoUIControllerMgr controller() {
        // The annotation manager's UI controller stands in for users joining and leaving the
        // board.
        return ZmAnnotationMgr.getInstance().getAnnoUIControllerMgr();
    }

    private Fragment fragment(String tag) {
        return conf.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static PopupWindow popup() {
        // This returns the application's most recent popup, so it finds the right one only when
        // called right after the click that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String row(RecyclerView list, int position, int id) {
        // Measuring the list and laying it out at 800 by 1200 binds its rows;
        // findViewHolderForAdapterPosition returns null for rows that are not bound.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) conf.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // performClick runs the listener at once, and idle then runs whatever the listener posted.
        view.performClick();
        idle();
    }
}
