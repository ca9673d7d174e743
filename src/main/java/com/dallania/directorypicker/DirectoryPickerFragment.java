/*
 * Lets Unity code drive Android's Storage Access Framework pickers from a fragment with no view:
 * saving text into a chosen folder or a new document, reading a chosen text file, deleting a
 * chosen document, and taking lasting access to a folder. Each UnityCall method either defers
 * itself until onAttach when the fragment is not yet added, or stores any pending name and text
 * and starts a picker intent tagged with a request code. onActivityResult routes the picker's
 * answer by that code to a helper that writes, reads, deletes or takes permission. Outcomes reach
 * Unity only through SaveDataAction and SelectDataAction, so the two UnityCallSet methods must run
 * before results arrive, or those results are dropped.
 */
package com.dallania.directorypicker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class DirectoryPickerFragment extends Fragment {

    private static final String fragmentTag = "DirectoryPickerFragment";
    private static final String TAG = "DirectoryPickerFragment";

    /**
     * Request codes let onActivityResult and handleCancelOrError tell which picker returned. A new
     * picker needs its own distinct value and a case in both switches.
     */
    private static final int CHOOSE_DIR = 4650000;
    private static final int CREATE_FILE = 4650001;
    private static final int SELECT_FILE_SHOW = 4650002;
    private static final int SELECT_FILE_DELETE = 4650003;
    private static final int OPEN_DOCUMENT_TREE = 4650004;

    /**
     * The fragment made by Create until its commit runs; Get cannot find it by tag before that.
     */
    private static DirectoryPickerFragment created;

    /**
     * Set by Create or by onAttach. Every resolver and toast call below goes through it, so one of
     * those must have run first.
     */
    private Activity activity;

    /**
     * Carry a save request's name and text across the picker until onActivityResult. A second save
     * call before the first result returns overwrites them.
     */
    private String fileName;
    private String textData;

    /**
     * Holds one deferred call at a time, so a later call made before attach replaces an earlier
     * one.
     */
    private IAction<Void> afterAttachAction;

    /**
     * Null until set by the UnityCallSet methods. Every caller checks for null, so results are
     * silently skipped while unset.
     */
    public IAction2Par<Boolean, String> SaveDataAction;
    public IAction2Par<Boolean, String> SelectDataAction;

    private static DirectoryPickerFragment Create(Activity activity) {
        DirectoryPickerFragment directoryPickerFragment = new DirectoryPickerFragment();
        directoryPickerFragment.activity = activity;
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Container id 0 adds the fragment without a view. The commit runs later, which is why
        // Create also stores the instance in created.
        fragmentTransaction.add(0, directoryPickerFragment, fragmentTag);
        fragmentTransaction.commit();
        created = directoryPickerFragment;
        return directoryPickerFragment;
    }

    /**
     * Reuses the fragment that is already registered under fragmentTag, or still waiting for its
     * commit. Otherwise it creates one on Unity's current activity.
     */
    public static DirectoryPickerFragment Get() {
        FragmentManager fragmentManager = UnityPlayer.currentActivity.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        // The activity check keeps a fragment made for an earlier Unity activity from being
        // returned after the activity changes.
        if (fragment == null && created != null && created.activity == UnityPlayer.currentActivity) {
            fragment = created;
        }
        if (fragment instanceof DirectoryPickerFragment) {
            Log.i(TAG, "Get: 1");
            return (DirectoryPickerFragment) fragment;
        }

        Log.i(TAG, "Get: 2");
        return Create(UnityPlayer.currentActivity);
    }

    /**
     * First step of a save into a folder: it asks for a directory tree, and the file is then
     * created in onActivityResult through createFileInDirectory using the stored fileName and
     * textData.
     */
    public void UnityCallSaveFileChooseFloder(final String fileName, final String data, final String gameName) {
        if (!isAdded()) {
            Log.e(TAG, "UnityCallSaveFileChooseFolder: not added");
            // The deferred action re-enters this same method with the same arguments once onAttach
            // runs.
            afterAttachAction = new IAction<Void>() {
                @Override
                public void Invoke(Void p) {
                    UnityCallSaveFileChooseFloder(fileName, data, gameName);
                }
            };
            return;
        }
        this.fileName = fileName;
        this.textData = data;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        setInitialUri(intent);
        // The chooser wraps the tree intent, but the answer still arrives under CHOOSE_DIR.
        Intent chooser = Intent.createChooser(intent, "Choose directory");
        startActivityForResult(chooser, CHOOSE_DIR);
    }

    public void UnityCallCreateFile(final String fileName, final String data, final String gameName) {
        if (!isAdded()) {
            Log.e(TAG, "UnityCallCreateFile: not added");
            afterAttachAction = new IAction<Void>() {
                @Override
                public void Invoke(Void p) {
                    UnityCallCreateFile(fileName, data, gameName);
                }
            };
            return;
        }
        this.fileName = fileName;
        this.textData = data;

        // EXTRA_TITLE only suggests fileName; the user can rename the document, so the name
        // reported back is read from the returned URI by getFileName.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        setInitialUri(intent);
        startActivityForResult(intent, CREATE_FILE);
    }

    public void UnityCallSelectFileShow(final String gameName) {
        if (!isAdded()) {
            Log.e(TAG, "UnityCallSelectFileShow: not added");
            afterAttachAction = new IAction<Void>() {
                @Override
                public void Invoke(Void p) {
                    UnityCallSelectFileShow(gameName);
                }
            };
            return;
        }
        // Limited to text/plain; the chosen file's content goes to SelectDataAction through
        // readTextFromUri.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        setInitialUri(intent);
        startActivityForResult(intent, SELECT_FILE_SHOW);
    }

    public void UnityCallSelectFileDelete(final String gameName) {
        if (!isAdded()) {
            Log.e(TAG, "UnityCallSelectFileDelete: not added");
            afterAttachAction = new IAction<Void>() {
                @Override
                public void Invoke(Void p) {
                    UnityCallSelectFileDelete(gameName);
                }
            };
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type can be picked here. Deletion reports its outcome only by toast and log, never
        // through a Unity callback.
        intent.setType("*/*");
        setInitialUri(intent);
        startActivityForResult(intent, SELECT_FILE_DELETE);
    }

    public void UnityCallOpenDocumentTree(final String gameName) {
        if (!isAdded()) {
            Log.e(TAG, "UnityCallOpenDocumentTree: not added");
            afterAttachAction = new IAction<Void>() {
                @Override
                public void Invoke(Void p) {
                    UnityCallOpenDocumentTree(gameName);
                }
            };
            return;
        }
        // Same tree request as the folder save, but the answer only takes lasting permission and
        // shows a toast.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        setInitialUri(intent);
        startActivityForResult(intent, OPEN_DOCUMENT_TREE);
    }

    public void UnityCallSetSaveDataAction(final String objectName, final String methodName) {

        // Wraps each outcome as JSON and sends it to the named Unity object and method; for
        // example Invoke(true, "save.txt") sends {"IsSuccess":true,"data":"save.txt"}. If building
        // the JSON throws, an empty string is sent instead.
        SaveDataAction = new IAction2Par<Boolean, String>() {

            @Override
            public void Invoke(Boolean b, String s) {
                String jsonString = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("IsSuccess", b);
                    jsonObject.put("data", s);

                    jsonString = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(objectName, methodName, jsonString);
            }
        };
    }

    public void UnityCallSetSelectDataAction(final String objectName, final String methodName) {
        // Same JSON shape as the save callback, but for reads the data field carries the whole
        // file text.
        SelectDataAction = new IAction2Par<Boolean, String>() {

            @Override
            public void Invoke(Boolean b, String s) {
                String jsonString = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("IsSuccess", b);
                    jsonObject.put("data", s);

                    jsonString = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(objectName, methodName, jsonString);
            }
        };

    }

    /**
     * Asks the provider for the display name of content URIs. If that query fails or lacks the
     * column, it falls back to the URI's last path segment, then to "unknown", so the result is
     * never null.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // getColumnIndex returns -1 when the provider has no display name column.
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getFileName: ", e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return (result != null) ? result : "unknown";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "onActivityResult: " + requestCode + ","+resultCode);

        // A cancelled picker, an error result or a missing intent all go to handleCancelOrError.
        if (resultCode != Activity.RESULT_OK || data == null) {
            handleCancelOrError(requestCode);
            return;
        }

        Uri uri = data.getData();
        if (uri == null) {
            handleCancelOrError(requestCode);
            return;
        }

        // Request codes not listed here fall through with no action.
        switch (requestCode) {
            case CHOOSE_DIR:
                Log.i(TAG, "CHOOSE_DIR URI: " + uri);
                createFileInDirectory(uri, fileName, textData);
                break;
            case CREATE_FILE:
                Log.i(TAG, "CREATE_FILE URI: " + uri);
                writeTextToUri(uri, textData, true);
                break;
            case SELECT_FILE_SHOW:
                Log.i(TAG, "SELECT_FILE_SHOW URI: " + uri);
                readTextFromUri(uri);
                break;
            case SELECT_FILE_DELETE:
                Log.i(TAG, "SELECT_FILE_DELETE URI: " + uri);
                deleteDocument(uri);
                break;
            case OPEN_DOCUMENT_TREE:
                Log.i(TAG, "OPEN_DOCUMENT_TREE URI: " + uri);
                // A failure to take permission is only logged, so the toast below still shows.
                takePersistableUriPermission(uri);
                Toast.makeText(activity, "Directory access granted: " + uri, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void createFileInDirectory(Uri treeUri, String fileName, String content) {
        try {
            ContentResolver resolver = activity.getContentResolver();

            // createDocument needs the directory's own document URI as parent, so the tree URI is
            // turned into its root document id and then into that document's URI.
            String docId = DocumentsContract.getTreeDocumentId(treeUri);
            Uri dirUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, docId);
            // The provider may store a different name than asked; the name reported to Unity is
            // read back from the new URI in writeTextToUri.
            Uri newFileUri = DocumentsContract.createDocument(
                    resolver,
                    dirUri,
                    "text/plain",
                    fileName
            );

            if (newFileUri != null) {
                writeTextToUri(newFileUri, content, true);
            } else {
                Log.e(TAG, "createFileInDirectory: Failed to create document");
                if (SaveDataAction != null) {
                    SaveDataAction.Invoke(false, "");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "createFileInDirectory: ", e);
            if (SaveDataAction != null) {
                SaveDataAction.Invoke(false, "");
            }
        }
    }

    /**
     * Writes the text as UTF-8, then reads the display name back for the toast and the success
     * callback. If openOutputStream returns null, nothing is written and no callback fires. notify
     * controls whether SaveDataAction hears the outcome.
     */
    private void writeTextToUri(Uri uri, String text, boolean notify) {
        OutputStream outputStream = null;
        try {
            outputStream = activity.getContentResolver().openOutputStream(uri);
            if (outputStream != null) {
                // A null text throws here and reaches the catch, which reports failure.
                byte[] dataBytes = text.getBytes(Charset.forName("UTF-8"));
                outputStream.write(dataBytes);
                outputStream.flush();
                String fileName = getFileName(uri);
                Toast.makeText(activity, "Saved: " + fileName, Toast.LENGTH_LONG).show();
                Log.i(TAG, "writeTextToUri success: " + uri);
                if (notify && SaveDataAction != null) {
                    SaveDataAction.Invoke(true, fileName);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "writeTextToUri: ", e);
            if (notify && SaveDataAction != null) {
                SaveDataAction.Invoke(false, "");
            }
        } finally {
            // Closing runs on both paths; a close error is only logged and does not change the
            // outcome already reported.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error closing stream: ", e);
            }
        }
    }

    private void readTextFromUri(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = activity.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                // available() is only an estimate, so the stream is read to its end.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = inputStream.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                int bytesRead = buffer.size();
                // An empty file is reported as success with an empty string, which Unity can tell
                // apart from the failure case (false, "").
                if (bytesRead > 0) {
                    String fileContent = new String(buffer.toByteArray(), Charset.forName("UTF-8"));
                    Log.i(TAG, "readTextFromUri success, length: " + bytesRead);
                    if (SelectDataAction != null) {
                        SelectDataAction.Invoke(true, fileContent);
                    }
                } else {
                    if (SelectDataAction != null) {
                        SelectDataAction.Invoke(true, "");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "readTextFromUri: ", e);
            if (SelectDataAction != null) {
                SelectDataAction.Invoke(false, "");
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error closing stream: ", e);
            }
        }
    }

    /**
     * Outcome goes only to toast and log; a false return or an exception leaves Unity uninformed.
     */
    private void deleteDocument(Uri uri) {
        try {
            ContentResolver resolver = activity.getContentResolver();
            boolean deleted = DocumentsContract.deleteDocument(resolver, uri);
            if (deleted) {
                Toast.makeText(activity, "File deleted", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "deleteDocument success: " + uri);
            } else {
                Log.w(TAG, "deleteDocument returned false for: " + uri);
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteDocument: ", e);
        }
    }

    private void takePersistableUriPermission(Uri uri) {
        try {
            // takePersistableUriPermission accepts only the read and write grant flags, so the
            // persistable flag used on the intents is left out here.
            int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            activity.getContentResolver().takePersistableUriPermission(uri, takeFlags);
        } catch (Exception e) {
            Log.w(TAG, "takePersistableUriPermission failed: ", e);
        }
    }

    /**
     * Only the save requests and SELECT_FILE_SHOW report failure to Unity; a cancelled delete or
     * tree request is only logged.
     */
    private void handleCancelOrError(int requestCode) {
        Log.i(TAG, "Operation cancelled or failed for request: " + requestCode);
        switch (requestCode) {
            case CREATE_FILE:
            case CHOOSE_DIR:
                if (SaveDataAction != null) SaveDataAction.Invoke(false, "");
                break;
            case SELECT_FILE_SHOW:
                if (SelectDataAction != null) SelectDataAction.Invoke(false, "");
                break;
        }
    }

    private void setInitialUri(Intent intent) {
        // EXTRA_INITIAL_URI exists from API 26, so older versions start the picker without a hint.
        // The URI points at the Download folder on primary storage, and the picker may ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Uri downloadsUri = DocumentsContract.buildTreeDocumentUri(
                        "com.android.externalstorage.documents", "primary:Download");
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, downloadsUri);
            } catch (Exception e) {
                Log.w(TAG, "setInitialUri failed: ", e);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach: ");
        // A fragment that the system recreated was not made by Create, so it takes its activity
        // here.
        activity = getActivity();
        // Once attached, findFragmentByTag can find this fragment, so the pending static reference
        // is cleared.
        created = null;
        // Runs the deferred call once and then clears it, so it cannot repeat on a later attach.
        if (afterAttachAction != null) {
            afterAttachAction.Invoke(null);
            afterAttachAction = null;
        }
    }
}
