package com.lorvevia.ergedd.aichat;

import android.widget.TextView;

import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;

/** What the AI chat and karaoke tests share beyond TestKit: a new process with home up, pages and rows, the microphone. */
final class AiApp {
    private AiApp() {
    }

    /** A new process, then home from the launcher. */
    static MainNewActivity startHome() throws ReflectiveOperationException {
        TestKit.newProcess();
        return TestKit.startHome();
    }

    /** The page of the pager at the index, made current. */
    @SuppressWarnings("unchecked")
    static <T> T page(androidx.viewpager.widget.ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        TestKit.idle(1);
        return (T) pager.getAdapter().instantiateItem(pager, index);
    }

    /** The text of the text view (by id) in the row at the position, bound as the list binds it. */
    static String rowText(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        return String.valueOf(((TextView) TestKit.row(list, position).findViewById(id)).getText());
    }

    /** The microphone (Robolectric's AudioRecord) gives 10 ms of silence a read, as a device would. */
    static void microphone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return size;
            }
        });
    }
}
