/*
 * Opens the audio-book page on a book fetched through the app's own API client and checks what the
 * download leaves behind. A book whose listed MD5 matches its zip ends with two pages shown and
 * the unzipped config on disk. The same book with its MD5 replaced makes the page request the zip,
 * delete it and finish. The page then starts itself again with a retry flag.
 */
package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.api.EBookAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.AudioBookModel;
import com.lorvevia.ergedd.data.AudioBookPage;
import com.lorvevia.ergedd.ui.phone.activity.AudioBookActivity;
import com.lorvevia.ergedd.view.fold.FoldableListLayout;
import com.lorvevia.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** A picture audio-book downloaded as a zip, checked by its MD5, unzipped and shown page by page. */
@RunWith(AppTestRunner.class)
public class AudioBookTest {
    @Before
    public void setUp() {
        // Resets the service statics and runs the post-consent init before each test.
        AudioApp.start();
        // Made by the system when the process starts, from okdownload's manifest entry.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.lorvevia.ergeddlite.com.liulishuo.okdownload");
    }

    @Test
    public void bookIsDownloadedCheckedUnzippedAndShownPageByPage() throws Exception {
        AudioBookModel book = RetrofitAdapter.getInstance().create(EBookAPI.class).requestAudioBookList(1)
                .execute().body().getData().getData().get(0);
        AudioBookActivity page = Robolectric.buildActivity(AudioBookActivity.class,
                new Intent().putExtra("INTENT_KEY_AUDIO_BOOK", book)).setup().get();
        // The page's private foldable layout; a non-null adapter on it shows that the pages were
        // loaded.
        FoldableListLayout pages = ReflectionHelpers.getField(page, "foldableLayout");
        AppTestRunner.waitFor(() -> pages.getAdapter() != null);

        List<?> items = pages.getAdapter().getItems();
        assertEquals(2, items.size());
        assertEquals("小熊起床了<br>", ((AudioBookPage) items.get(0)).getContentText());
        assertTrue(new File(book.getDirPath(), "book_301/config.json").exists());
    }

    @Test
    public void zipWhoseMd5DoesNotMatchIsDeletedAndFetchedOnceMore() throws Exception {
        AudioBookModel listed = RetrofitAdapter.getInstance().create(EBookAPI.class).requestAudioBookList(1)
                .execute().body().getData().getData().get(0);
        // Copies the listed book field by field, changing only its MD5.
        AudioBookModel book = new AudioBookModel(listed.getId(), listed.getTitle(), listed.getThumb(), listed.getZip(),
                "00000000000000000000000000000000", listed.is_vip());
        AudioBookActivity page = Robolectric.buildActivity(AudioBookActivity.class,
                new Intent().putExtra("INTENT_KEY_AUDIO_BOOK", book)).setup().get();
        // The page finishes itself once the check fails, so that is the point at which to inspect
        // its side effects.
        AppTestRunner.waitFor(page::isFinishing);

        assertTrue(BackendServer.requests().contains("GET media/book/301.zip"));
        // Fetching once more is a new start of the book page with the retry extra set.
        Intent retry = Shadows.shadowOf(page).getNextStartedActivity();
        assertTrue(retry.getBooleanExtra("INTENT_KEY_AUDIO_BOOK_RETRY", false));
        // The failed zip must be removed from disk, and no pages may be shown from it.
        assertFalse(new File(book.getZipPath()).exists());
        FoldableListLayout pages = ReflectionHelpers.getField(page, "foldableLayout");
        assertNull(pages.getAdapter());
    }
}
