/*
 * Serves a temporary folder as a DocumentsProvider under a fixed authority, so the fragment under
 * test can open, create and delete documents through the content resolver. The ROOT id maps to the
 * folder itself, and any other id is resolved as a name inside it. install() must run before any
 * URI is used, since it sets the shared folder and registers the provider.
 */
package com.dallania.directorypicker;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/** Plays the system picker's storage: a DocumentsProvider over a temporary folder. */
public class TempDocumentsProvider extends DocumentsProvider {

    public static final String AUTHORITY = "com.dallania.directorypicker.test.documents";
    public static final String ROOT = "root";

    /**
     * Static so that the provider instance Robolectric builds and the test code share one folder;
     * each install() replaces it.
     */
    public static File folder;

    /** Registers the provider over a new temporary folder. */
    public static File install() throws IOException {
        folder = Files.createTempDirectory("picker").toFile();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(TempDocumentsProvider.class).create(info);
        return folder;
    }

    public static Uri treeUri() {
        // The tree URI names the ROOT document, which file() maps to the folder itself.
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT);
    }

    public static Uri documentUri(String name) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, name);
    }

    /**
     * Any id other than ROOT is resolved relative to the folder, so a document's id is simply its
     * file name.
     */
    private static File file(String documentId) {
        return ROOT.equals(documentId) ? folder : new File(folder, documentId);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // No root rows are returned; the tests reach documents only through URIs they build
        // themselves.
        return new MatrixCursor(new String[]{DocumentsContract.Root.COLUMN_ROOT_ID});
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME});
        // The display name is the file's own name, or the folder's name for ROOT.
        cursor.addRow(new Object[]{documentId, file(documentId).getName()});
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        return new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID});
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        // Every document counts as a child of ROOT, so URIs built under the tree can reach any
        // file in the folder.
        return ROOT.equals(parentDocumentId);
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        try {
            // The display name becomes the document id. createNewFile leaves an existing file
            // untouched, and an IOException is rethrown as FileNotFoundException, the checked
            // exception this method declares.
            new File(folder, displayName).createNewFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return displayName;
    }

    @Override
    public void deleteDocument(String documentId) {
        file(documentId).delete();
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        // parseMode turns the resolver's mode string, such as "r" or "w", into the open flags.
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }
}
