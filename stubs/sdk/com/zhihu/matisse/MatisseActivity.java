// Stand-in for Matisse (com.zhihu.matisse, not served by any registry): the picker screen.
// It lets the system content picker choose the media of the current selection's types, runs the
// selection's filters on each item (a refused item shows its cause and ends the selection as
// cancelled) and returns the content Uris and file paths.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands the choice to the system content picker instead of showing Matisse's own media grid.
 */
public class MatisseActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectionCreator spec = SelectionCreator.current;
        if (spec == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            String type = MimeType.ofImage().containsAll(spec.mimeTypes) ? "image/*"
                    : MimeType.ofVideo().containsAll(spec.mimeTypes) ? "video/*" : "*/*";
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(type)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SelectionCreator spec = SelectionCreator.current;
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || spec == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // Items past maxSelectable are dropped without notice, where Matisse stops the user
            // from checking more than that many.
            for (int i = 0; i < clip.getItemCount() && uris.size() < spec.maxSelectable; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            Item item = new Item(uri, queryType(uri), querySize(uri));
            for (Filter filter : spec.filters) {
                IncapableCause cause = filter.filter(this, item);
                if (cause != null) {
                    // Every form but NONE shows a toast here, while Matisse shows a dialog for the
                    // DIALOG form.
                    if (cause.getForm() != IncapableCause.NONE) {
                        Toast.makeText(this, cause.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // One refused item cancels the whole selection, where Matisse only keeps that
                    // item from being checked.
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
            }
            paths.add(queryPath(uri));
        }
        setResult(RESULT_OK, new Intent()
                .putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }

    private String queryType(Uri uri) {
        String type = getContentResolver().getType(uri);
        return type != null ? type
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    private long querySize(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            // no size column
        }
        return 0;
    }

    private String queryPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // no path column
        }
        return uri.getPath();
    }
}
