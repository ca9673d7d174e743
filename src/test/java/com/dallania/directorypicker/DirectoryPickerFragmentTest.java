/*
 * Drives DirectoryPickerFragment the way Unity does, under Robolectric. Each test sets the two
 * result targets and starts a picker request. It answers the request through the shadow activity
 * with a URI from TempDocumentsProvider, then checks the files in the temporary folder and the
 * "target|method|JSON" strings recorded in UnityPlayer.messages. setUp installs the provider over
 * a new folder, builds the activity, and only then clears the messages.
 */
package com.dallania.directorypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dallania.sdkbridge.BasePlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DirectoryPickerFragmentTest {

    private Activity activity;
    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = TempDocumentsProvider.install();
        activity = Robolectric.buildActivity(BasePlayerActivity.class).setup().get();
        // The messages are cleared after the activity starts, so index 0 in each test is that
        // test's own first message.
        UnityPlayer.messages.clear();
    }

    /** Unity's side: the fragment on its current activity, with both result targets set. */
    private DirectoryPickerFragment picker() {
        DirectoryPickerFragment fragment = DirectoryPickerFragment.Get();
        fragment.UnityCallSetSaveDataAction("Picker", "OnSave");
        fragment.UnityCallSetSelectDataAction("Picker", "OnSelect");
        return fragment;
    }

    /** The system picker answers the request that the fragment started. */
    private void pickerAnswers(int resultCode, Uri uri) {
        // Idling first runs the work the fragment queued on the main looper, so its request has
        // been started before it is read back here.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // A null uri sends no data intent at all, the way a cancelled picker answers.
        shadowOf(activity).receiveResult(request, resultCode, uri == null ? null : new Intent().setData(uri));
    }

    private String text(String name) throws Exception {
        // Decodes the file as UTF-8 so that the non-ASCII content written through the provider
        // compares exactly.
        return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void savesIntoPickedFolderEvenWhenCalledBeforeAttach() throws Exception {
        // Both Get() and the save call happen before pickerAnswers idles the main looper, which is
        // the case the test name describes. The JSON then reports the saved file's name, not its
        // path.
        picker();
        DirectoryPickerFragment.Get().UnityCallSaveFileChooseFloder("save.txt", "存档 data", "Game");
        pickerAnswers(Activity.RESULT_OK, TempDocumentsProvider.treeUri());

        assertEquals("存档 data", text("save.txt"));
        assertEquals("Picker|OnSave|{\"IsSuccess\":true,\"data\":\"save.txt\"}", UnityPlayer.messages.get(0));
    }

    @Test
    public void cancelledPickerReportsFailure() {
        picker().UnityCallSaveFileChooseFloder("save.txt", "data", "Game");
        pickerAnswers(Activity.RESULT_CANCELED, null);

        // A cancelled picker reports IsSuccess false with an empty data string rather than
        // omitting data.
        assertEquals("Picker|OnSave|{\"IsSuccess\":false,\"data\":\"\"}", UnityPlayer.messages.get(0));
    }

    @Test
    public void savesThroughCreateDocument() throws Exception {
        picker().UnityCallCreateFile("made.txt", "created", "Game");
        // The test creates the file itself, as the system's create-document screen would, and
        // answers with that document's URI.
        new File(folder, "made.txt").createNewFile();
        pickerAnswers(Activity.RESULT_OK, TempDocumentsProvider.documentUri("made.txt"));

        assertEquals("created", text("made.txt"));
        assertEquals("Picker|OnSave|{\"IsSuccess\":true,\"data\":\"made.txt\"}", UnityPlayer.messages.get(0));
    }

    @Test
    public void readsPickedFileAndEmptyFile() throws Exception {
        Files.write(new File(folder, "read.txt").toPath(), "你好".getBytes(StandardCharsets.UTF_8));
        new File(folder, "empty.txt").createNewFile();
        DirectoryPickerFragment fragment = picker();

        fragment.UnityCallSelectFileShow("Game");
        pickerAnswers(Activity.RESULT_OK, TempDocumentsProvider.documentUri("read.txt"));
        fragment.UnityCallSelectFileShow("Game");
        pickerAnswers(Activity.RESULT_OK, TempDocumentsProvider.documentUri("empty.txt"));
        Uri streamed = TempDocumentsProvider.documentUri("streamed.txt");
        // This stream reports available() as 0 while it still holds bytes, so the read must not
        // size its buffer from available(). The shadow content resolver serves this stream for the
        // streamed URI in place of the provider.
        shadowOf(activity.getContentResolver()).registerInputStream(streamed, new ByteArrayInputStream("流 data".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public synchronized int available() {
                return 0;
            }
        });
        fragment.UnityCallSelectFileShow("Game");
        pickerAnswers(Activity.RESULT_OK, streamed);

        assertEquals("Picker|OnSelect|{\"IsSuccess\":true,\"data\":\"你好\"}", UnityPlayer.messages.get(0));
        // An empty file still reports success, with empty data rather than a failure.
        assertEquals("Picker|OnSelect|{\"IsSuccess\":true,\"data\":\"\"}", UnityPlayer.messages.get(1));
        assertEquals("Picker|OnSelect|{\"IsSuccess\":true,\"data\":\"流 data\"}", UnityPlayer.messages.get(2));
    }

    @Test
    public void deletesPickedFile() throws Exception {
        File doomed = new File(folder, "old.txt");
        doomed.createNewFile();
        // Deleting the picked document goes through the provider's deleteDocument, which removes
        // the real file in the temporary folder.
        picker().UnityCallSelectFileDelete("Game");
        pickerAnswers(Activity.RESULT_OK, TempDocumentsProvider.documentUri("old.txt"));

        assertFalse(doomed.exists());
    }

    @Test
    public void grantsLastingFolderAccess() {
        picker().UnityCallOpenDocumentTree("Game");
        pickerAnswers(Activity.RESULT_OK, TempDocumentsProvider.treeUri());

        // The tree URI must appear among the resolver's persisted permissions, and a toast
        // confirms the grant.
        assertEquals(TempDocumentsProvider.treeUri(), activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Directory access granted"));
    }
}
